package com.garrinor.edgeplus;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallationOrderActivity extends MenuActivity {
    Globalclass gc;
    AlertDialog alertDialog1;
    String technologyType_ID, technologyType_Name, technologyType_Alias, user_leaf_code, leaf_code, leaf_id, feasibility_str = "", feasibility = "", partnrt_acc_no = "", prtnr_name = "";
    String STATUS_NAME = "", STATUS_IDNEW = "", customerType = "", newstatusid, newreasnId;
    AutoCompleteTextView lcoSpn;
    AutoCompleteTextView popSpn, dpSpn, subpopSpn;
    EditText username;
    EditText password;
    AppCompatEditText mobileNoedt, order_id;
    EditText LatitudeEdt;
    EditText LongitudeEdt;
    AppCompatEditText quntity_edt_text;

    Spinner status_spn;
    Spinner statusSpn, feasibilitySpn, StatusreasonSpn, selectTyp_spn, materialSpinner, materialSpn, materialSpn2;
    Button Search, Update, addmaterialBTN;
    RelativeLayout ly;
    LinearLayout dpPopLayput, lastaction_layout, mainLayout, LIst_layout, otherlayout, MaterialLayout;
    ListView listview, material_listview;
    TextView address, mobileNo;
    TextView totoal_qua_text, lastaction_text, name, Inst_orderId, PlanName, Addon_Plan_Text, inventory_sub_typeText;
    TextView technicalType;
    EditText otherReason, userleafcode, upgrdinfo_edtText, numbernew;
    Spinner technologyTypeSpn;
    CardView cardMaterial, quantity_cardview, material_cardview, selectCardview;
    ImageView cartImage;
    TextView count_text;
    RelativeLayout cartLayout;
    AlertDialog materialDailog;
    Context context;
    String INV_SRNO_REQD = "", ITEM_CODE = "", fed_type = "", Material_selection_type = "";
    JSONArray planDetailList = null;
    /**
     * Static, so the cart is shared by every instance of this activity and outlives any one of
     * them. Each reset path below clears it explicitly.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();
    AlertDialog.Builder builderForcustomsearch;
    int md_count = 0, COUNT = 0, fail_count = 0;
    String[] router_details = new String[1000];
    String[] sub_type_detail = new String[1000];
    int finalCount = 0;
    String inventoryStr = "", pop_id = "", subpop_id = "", dp_id = "", reasonid = "", reasonname = "", statusid = "", reason_statusName = "", material_name = "", i_progress_status = "";
    int finalcount = 0;
    TabLayout tablayout;
    String currentDate = "";
    Boolean isSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.activity_installation_order, null, false);

        // Index 0 puts this screen's content first inside the drawer inherited from MenuActivity.
        Drawer.addView(contentView, 0);
        context = this;
        cartImage = (ImageView) findViewById(R.id.cartImage2);
        count_text = (TextView) findViewById(R.id.count_text2);
        cartLayout = (RelativeLayout) findViewById(R.id.cartLayout2);
        cardMaterial = (CardView) findViewById(R.id.cardMaterial);
        materialSpinner = (Spinner) findViewById(R.id.materialSpinner);
        selectTyp_spn = (Spinner) findViewById(R.id.selectTyp_spn);
        selectCardview = (CardView) findViewById(R.id.selectCardview);
        material_listview = (ListView) findViewById(R.id.material_listview);
        upgrdinfo_edtText = (EditText) findViewById(R.id.upgrdInfo);
        material_cardview = (CardView) findViewById(R.id.material_cardview2);
        quantity_cardview = (CardView) findViewById(R.id.quantity_cardview2);
        quntity_edt_text = (AppCompatEditText) findViewById(R.id.quntity_edt_text2);
        totoal_qua_text = (TextView) findViewById(R.id.totoal_qua_text2);
        tablayout = (TabLayout) findViewById(R.id.m_TabLayout2);
        addmaterialBTN = (Button) findViewById(R.id.addmaterialBTN2);
        lastaction_text = (TextView) findViewById(R.id.lastaction_text);
        materialSpn2 = (Spinner) findViewById(R.id.materialSpn2);
        materialSpn = (Spinner) findViewById(R.id.material_spn);
        userleafcode = (EditText) findViewById(R.id.userleafCode);
        order_id =  findViewById(R.id.install_order_id);
        username =  findViewById(R.id.UsernameEdittext);
        LatitudeEdt =  findViewById(R.id.LatitudeEdt);
        LongitudeEdt =  findViewById(R.id.LongitudeEdt);
        password =  findViewById(R.id.passwordEdittext);
        mobileNoedt =  findViewById(R.id.mobilenumber);
        otherReason =  findViewById(R.id.otherEdittext);
        status_spn = (Spinner) findViewById(R.id.statusSpinner);
        lcoSpn =  findViewById(R.id.instlcoSpinner);
        statusSpn = (Spinner) findViewById(R.id.statusSpinner_inst);
        StatusreasonSpn = (Spinner) findViewById(R.id.statusreasonSpinner);
        feasibilitySpn = (Spinner) findViewById(R.id.feasibilitySpinner);
        Search = (Button) findViewById(R.id.inst_searchbtn);
        Update = (Button) findViewById(R.id.updateBtn);
        ly = (RelativeLayout) findViewById(R.id.activity_newprospectcall_details);
        dpPopLayput = (LinearLayout) findViewById(R.id.popSubpo_layout);
        MaterialLayout = (LinearLayout) findViewById(R.id.material_layout);
        lastaction_layout = (LinearLayout) findViewById(R.id.lastaction_layout);
        otherlayout = (LinearLayout) findViewById(R.id.otherlayout123);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayOUT);
        LIst_layout = (LinearLayout) findViewById(R.id.detailsLayout);
        listview = (ListView) findViewById(R.id.inst_listview);
        name = (TextView) findViewById(R.id.Propect_name);
        mobileNo = (TextView) findViewById(R.id.Propect_Mobile);
        address = (TextView) findViewById(R.id.installationAddress);
        Inst_orderId = (TextView) findViewById(R.id.orderIDText);
        technicalType = (TextView) findViewById(R.id.Prospect_techType);
        PlanName = (TextView) findViewById(R.id.planNameText);
        // add-on plan
        Addon_Plan_Text = (TextView) findViewById(R.id.add_plan_textView);
        popSpn = (AutoCompleteTextView) findViewById(R.id.popSpinner);
        subpopSpn = (AutoCompleteTextView) findViewById(R.id.subpopSpinner);
        dpSpn = (AutoCompleteTextView) findViewById(R.id.dpSpinner);
        technologyTypeSpn = (Spinner) findViewById(R.id.technlgtyp_spinner);

        //set Capital input
        popSpn.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // AllCaps turns every typed letter to upper case, so the POP, SUBPOP and DP fields always
        // hold upper-case text.
        popSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        subpopSpn.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        subpopSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpSpn.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        dpSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        gc = (Globalclass) getApplicationContext();

        toolbar.setTitle(getIntent().getStringExtra("title"));

        if (Function.isOnline(context)) {
            // The post defers loadConfig() until onCreate() has returned. All listeners and tabs
            // below are therefore in place before the config load starts.
            Handler handler1 = new Handler(getMainLooper());
            handler1.post(new Runnable() {
                public void run() {
                    loadConfig();
                }
            });

        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }

        // The two tabs are added in code; their order sets positions 0 and 1.
        tablayout.addTab(tablayout.newTab().setText("Serialize"));
        tablayout.addTab(tablayout.newTab().setText("Non-Serialize"));

        Calendar now = Calendar.getInstance();
        Date today = now.getTime();
        // Date as day/month/four-digit year, with day and month zero-padded to two digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        currentDate = simpleDateFormat.format(today);
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart shows a toast instead of a dialog.
                if (material_list.size() == 0) {
                    Function.showErrorToast(context, "Cart is empty.");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView title = new TextView(context);
                    title.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
                    title.setGravity(Gravity.CENTER);
                    title.setPadding(0, 20, 0, 20);
                    title.setTextSize(15f);
                    title.setBackgroundResource(R.color.colorPrimary);
                    builder.setCustomTitle(title);

                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    // The list dialog uses the MaterialDetails adapter with no item listener, so
                    // tapping a row does nothing and only OK closes it.
                    builder.setAdapter(new MaterialDetails(), null);
                    materialDailog = builder.create();
                    materialDailog.show();
                }
            }
        });
        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder row. Choosing it clears the material list instead
                // of fetching.
                if (position != 0) {
                    HashMap<String, String> map = (HashMap<String, String>) adapterView.getAdapter().getItem(position);
                    INV_SRNO_REQD = map.get("INV_SRNO_REQD");
                    ITEM_CODE = map.get("ITEM_CODE");
                    // The selected ITEM_CODE is passed to GetMaterial. THREAD_POOL_EXECUTOR lets
                    // the task run alongside other AsyncTasks instead of queuing on the serial
                    // default.
                    new GetMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ITEM_CODE);
                } else {
                    material_listview.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        selectTyp_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    HashMap<String, String> map = (HashMap<String, String>) adapterView.getAdapter().getItem(position);
                    Material_selection_type = map.get("TYPE_NAME");
                    fed_type = map.get("MATERIAL_TYPE");
                    // Both TYPE_NAME and MATERIAL_TYPE must be non-empty for the material card and
                    // cart to appear.
                    if (!Material_selection_type.isEmpty() && !fed_type.isEmpty()) {
                        // isSelected makes get_erp_material run once per type selection. It is set
                        // back to false only when the placeholder at position 0 is chosen, so
                        // switching between two real types does not refetch.
                        if (!isSelected) {
                            new get_erp_material().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            isSelected = true;
                        }
                        cardMaterial.setVisibility(View.VISIBLE);
                        cartLayout.setVisibility(View.VISIBLE);
                    } else {
                        Function.showErrorToast(context, "Please select valid material type.");
                    }
                } else {
                    // Choosing the placeholder undoes a type selection completely: card and cart
                    // are hidden, both lists are emptied and the shared cart is cleared.
                    isSelected = false;
                    cardMaterial.setVisibility(View.GONE);
                    cartLayout.setVisibility(View.GONE);
                    fed_type = "";
                    Material_selection_type = "";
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
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is closed first so results laid out below are not hidden by it.
                imm.hideSoftInputFromWindow(Search.getWindowToken(),0);

                // Old results are hidden before validation, so a rejected search never leaves the
                // previous order on screen.
                mainLayout.setVisibility(View.GONE);
                LIst_layout.setVisibility(View.GONE);
                listview.setAdapter(null);

                if (!Function.isOnline(context)) {
                    Function.showErrorToast(context, "No Internet Connection.");
                } else if (!order_id.getText().toString().trim().equals("") && !mobileNoedt.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Enter only one field.");
                } else if (!mobileNoedt.getText().toString().trim().equals("") && mobileNoedt.getText().toString().trim().length() < 10) {
                    Function.showErrorToast(context, "Enter 10 digit mobile no.");
                } else {
                    android.os.Handler loginHandler = new android.os.Handler(getMainLooper());

                    loginHandler.post(new Runnable() {
                        public void run() {

                            // Posted to the main looper so Search() runs after this click has
                            // finished.
                            Search();
                        }
                    });

                }
            }
        });
        materialSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                TextView matrial_text = (TextView) view.findViewById(R.id.category);
                material_name = matrial_text.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        technologyTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                TextView techType_code = (TextView) view.findViewById(R.id.category_code);
                TextView techType_text = (TextView) view.findViewById(R.id.category);
                TextView techType_textALIAS = (TextView) view.findViewById(R.id.category_codeNEW);

                // Id and alias come from views inside the selected row, not from the adapter data.
                technologyType_ID = techType_code.getText().toString();
                technologyType_Name = techType_text.getText().toString();
                technologyType_Alias = techType_textALIAS.getText().toString();
                // The customer type follows the exact technology name: "Enterprise-Project" gives
                // the enterprise type, everything else the default type.
                if (technologyType_Name.equals("Enterprise-Project")) {
                    customerType = Constant.enterprise_custType;
                } else {
                    customerType = Constant.gtpl_custType;
                }
                // The ERP material details are fetched again on every technology change, as long
                // as the constant chosen above is not empty.
                if (!customerType.isEmpty()) {
                    new GetErp_MaterialDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        status_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                Map<String, String> inst_progress = (Map<String, String>) arg0.getItemAtPosition(arg2);
                // The progress status is the "code" entry of the selected row map.
                i_progress_status = inst_progress.get("code");

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        /************* Add-on Plan *************/
        Addon_Plan_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builderForcustomsearch = new AlertDialog.Builder(InstallationOrderActivity.this);
                LayoutInflater layoutInflater = getLayoutInflater();
                View view1 = layoutInflater.inflate(R.layout.material_listview, null);
                builderForcustomsearch.setView(view1);
                final ListView materialList = (ListView) view1.findViewById(R.id.materiallistview);
                materialList.setItemsCanFocus(true);
                final TextView canceltext = (TextView) view1.findViewById(R.id.canceltextview);
                final TextView savetext = (TextView) view1.findViewById(R.id.savetextview);
                TextView title = new TextView(InstallationOrderActivity.this);
                title.setText(Html.fromHtml("<font color='#dd630d'><b>Addon Plan Detail<b></font>"));
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setTextSize(15f);
                title.setPadding(0, 20, 0, 20);
                builderForcustomsearch.setCustomTitle(title);

                List<HashMap<String, String>> fillMaps = new ArrayList<>();
                // Builds one row per add-on plan entry. Each row holds id/name pairs for the plan,
                // type and subtype.
                for (int j = 0; j < planDetailList.length(); j++) {
                    JSONObject object1 = null;
                    try {
                        object1 = planDetailList.getJSONObject(j);
                        JSONObject id = object1.getJSONObject("planId");
                        JSONObject type = object1.getJSONObject("addOnType");
                        JSONObject subtype = object1.getJSONObject("addOnSubType");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id1", id.getString("id"));
                        map.put("name1", id.getString("name"));
                        map.put("id2", type.getString("id"));
                        map.put("name2", type.getString("name"));
                        map.put("id3", subtype.getString("id"));
                        map.put("name3", subtype.getString("name"));
                        // inventoryStr is compared with the literal text "null". When it matches,
                        // rows get no "inventory" key, so the serial field binds to nothing.
                        if (!inventoryStr.equals("null")) {
                            map.put("inventory", object1.getString("inventoryNumber"));
                        }
                        fillMaps.add(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The from/to arrays pair up by position: name1 to plan, name2 to type, name3 to
                // subtype, inventory to the editable number field.
                SimpleAdapter adapter = new SimpleAdapter(InstallationOrderActivity.this, fillMaps, R.layout.material_details,
                        new String[]{"name1", "name2", "name3", "inventory"}, new int[]{R.id.add_servc_plan_text,
                        R.id.add_servc_typ_text, R.id.add_sub_servc_typ_text, R.id.material_number});
                materialList.setAdapter(adapter);
                alertDialog1 = builderForcustomsearch.create();
                alertDialog1.show();
                // AlertDialog sets FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM when its view has
                // no focusable child at build time. Rows come from an adapter, so the flags are
                // cleared after show(); otherwise the EditText in each row cannot raise the soft
                // keyboard.
                alertDialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Resize rather than pan, so the keyboard shrinks the dialog instead of covering
                // the lower rows of the list.
                alertDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                canceltext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(canceltext.getApplicationWindowToken(), 0);
                        alertDialog1.dismiss();
                    }
                });
                savetext.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Both counters restart on every save tap, so earlier taps do not add to
                        // the totals. md_count counts empty serial fields and COUNT counts filled
                        // ones.
                        md_count = 0;
                        COUNT = 0;

                        for (int i = 0; i < materialList.getCount(); i++) {

                            numbernew =  materialList.getChildAt(i)
                                    .findViewById(R.id.material_number);
                            inventory_sub_typeText = (TextView) materialList.getChildAt(i).findViewById(R.id.add_sub_servc_typ_text);

                            if (numbernew.getText().toString().equals("")) {
                                md_count++;
                            } else {
                                COUNT++;

                                // COUNT is incremented before the write, so entries go in from
                                // index 1 and index 0 is never written. router_details and
                                // sub_type_detail share the same index for the same row.
                                router_details[COUNT] = numbernew.getText().toString();
                                sub_type_detail[COUNT] = inventory_sub_typeText.getText().toString();
                            }
                        }
                        if (md_count > 0)
                            Function.showErrorToast(context, "Enter All Router Serial/Static IP Field.");

                        // The inventory search runs only when every row has a value; a single
                        // empty field blocks the whole save.
                        if (md_count == 0) {
                            // Posting to the main looper queues searchInventory() after this click
                            // handler returns, rather than calling it inline.
                            android.os.Handler loginHandler = new android.os.Handler(getMainLooper());
                            loginHandler.post(new Runnable() {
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

        /*************Update**************/
        Update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalcount = 0;

                // The checks run in order and only the first failing one is reported. The add-on
                // plan is required only while its link is visible.
                if (finalCount == 0 && Addon_Plan_Text.getVisibility() == View.VISIBLE) {
                    Function.showErrorToast(context, "Please Enter Addon Plan Details.");
                } else if (technologyType_ID.equals("")) {
                    Function.showErrorToast(context, "Please Select Technology Type.");
                } else if (MaterialLayout.getVisibility() == View.VISIBLE && material_name.equals("Select")) {
                    Function.showErrorToast(context, "Please Select Material.");
                } else if (reasonname.toLowerCase().equals("ready for activation") && username.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Enter Username.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && popSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select POP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && subpopSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select SUBPOP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && dpSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && pop_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && subpop_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid SUBPOP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && dp_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && userleafcode.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && leaf_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && leaf_code.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (password.getText().toString().equals("")) {
                    Function.showErrorToast(context, "Please Enter Password.");
                } else if (statusid.equals("") || reasonname.equals("")) {
                    Function.showErrorToast(context, "Please Select Status reason.");
                } else if (statusSpn.getSelectedItem().toString().equals("Select")) {
                    Function.showErrorToast(context, "Please Select Status.");
                } else if (newreasnId.equals("61") && material_list.size() == 0) {
                    Function.showErrorToast(context, "Please Add Material.");
                } else if (material_list.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView title = new TextView(context);
                    title.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                    title.setGravity(Gravity.CENTER);
                    title.setPadding(0, 20, 0, 20);
                    title.setTextSize(15f);
                    title.setBackgroundResource(R.color.colorPrimary);
                    builder.setCustomTitle(title);

                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                            loginHandler.post(new Runnable() {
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
                } else {
                    android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                    loginHandler.post(new Runnable() {
                        public void run() {

                            verifyUsername();
                        }
                    });
                }

            }
        });

        lcoSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long row) {


                // Display text and account number come from the same row map; the field shows
                // "desc" and the account number is kept separately.
                Map<String, String> partner = (Map<String, String>) parent.getItemAtPosition(pos);
                String partner_value = partner.get("desc");
                lcoSpn.setText(partner_value);
                prtnr_name = partner.get("desc");
                partnrt_acc_no = partner.get("code");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden once a suggestion is picked, so the rest of the form is
                // visible.
                imm.hideSoftInputFromWindow(lcoSpn.getApplicationWindowToken(), 0);

            }
        });
        feasibilitySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView feasib_text = (TextView) view.findViewById(R.id.category);
                feasibility_str = feasib_text.getText().toString().trim();
                // "Select" clears the material, status and reason lists and reloads the details
                // and config. Any real choice loads the status reasons.
                if (feasibility_str.equals("Select")) {
                    MaterialLayout.setVisibility(View.GONE);
                    materialSpn.setAdapter(null);
                    upgrdinfo_edtText.setText("");
                    statusSpn.setAdapter(null);
                    StatusreasonSpn.setAdapter(null);
                    getDetails();
                    loadConfignew();
                } else {
                    // Only this exact feasibility text shows the material section and loads its
                    // list. Every other value hides it and clears the upgrade info.
                    if (feasibility_str.equals("Yes-Feasible with Fiber")) {
                        MaterialLayout.setVisibility(View.VISIBLE);
                        getMaterialInfo();
                    } else {
                        MaterialLayout.setVisibility(View.GONE);
                        materialSpn.setAdapter(null);
                        upgrdinfo_edtText.setText("");
                    }
                    getStatusreason();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        statusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView categoryName = (TextView) view.findViewById(R.id.category);
                // The status id and name are read from the views of the selected row.
                STATUS_IDNEW = category_code.getText().toString();
                STATUS_NAME = categoryName.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        StatusreasonSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                reason_statusName = "";
                // The status list is cleared before anything else, so a status chosen under the
                // previous reason cannot carry over. It is refilled by loadConfignew() on the
                // non-empty branch.
                statusSpn.setAdapter(null);
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView category_codeNew = (TextView) view.findViewById(R.id.category_codeNEW);
                TextView categoryName = (TextView) view.findViewById(R.id.category);
                TextView plantype = (TextView) view.findViewById(R.id.plantype);

                statusid = category_code.getText().toString();
                reasonid = category_codeNew.getText().toString();
                reasonname = categoryName.getText().toString();
                // reason_statusName and statusid both come from category_code. An empty code sends
                // the selection to the reset branch below.
                reason_statusName = category_code.getText().toString();
                newstatusid = category_codeNew.getText().toString();
                newreasnId = plantype.getText().toString();
                // This branch tests feasibility, not feasibility_str; the two are separate fields.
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
                } else if (reason_statusName.equals("")) {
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
                    // The comparison is case-insensitive through toLowerCase(). Either this reason
                    // name or plan type "61" opens the POP/SUBPOP/DP entry and the username field.
                    if (reasonname.toLowerCase().equals("ready for activation") || newreasnId.equals("61")) {
                        username.setEnabled(true);
                        getPOP();
                        // The add-on plan link is shown only when the current plan has add-on
                        // entries. The save handler on that dialog is what fills router_details.
                        if (planDetailList.length() > 0) {
                            Addon_Plan_Text.setVisibility(View.VISIBLE);
                        } else {
                            Addon_Plan_Text.setVisibility(View.GONE);
                        }
                        cardMaterial.setVisibility(View.VISIBLE);
                        cartLayout.setVisibility(View.VISIBLE);

                    } else {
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
                    // The ERP material details are refetched only when a feasibility value is
                    // chosen. With feasibility at "Select" the cart is hidden and emptied instead.
                    if (feasibility_str.equals("Select")) {
                        cardMaterial.setVisibility(View.GONE);
                        cartLayout.setVisibility(View.GONE);
                        count_text.setText("0");
                        materialSpinner.setAdapter(null);
                        material_list.clear();
                    } else {
                        new GetErp_MaterialDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    loadConfignew();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        popSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg3) {

                TextView get_symp_id = (TextView) view
                        .findViewById(R.id.category_code);
                pop_id = get_symp_id.getText().toString();
                // The id view inside the picked row is hidden after its value is read; the id
                // itself is kept in the matching field.
                get_symp_id.setVisibility(View.GONE);
                Map<String, String> map = (Map<String, String>) adapter.getItemAtPosition(position);
                String get_symp_name = map.get("name");

                // Picking a new POP invalidates the SUBPOP and DP chosen under the old one. Their
                // ids and text are cleared before the SUBPOP list is loaded.
                popSpn.setText(get_symp_name);
                subpop_id = "";
                dp_id = "";
                subpopSpn.setText(null);
                dpSpn.setText(null);
                // An empty code on the picked row loads nothing, so SUBPOP and DP stay empty.
                if (!pop_id.equals("")) {
                    Log.d("popID", pop_id);
                    android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                    loginHandler.post(new Runnable() {
                        public void run() {
                            getSUBPOP();
                        }
                    });
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(popSpn.getApplicationWindowToken(), 0);
            }
        });
        subpopSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg3) {

                TextView get_symp_id = (TextView) view
                        .findViewById(R.id.category_code);

                subpop_id = get_symp_id.getText().toString();
                get_symp_id.setVisibility(View.GONE);
                Map<String, String> map = (Map<String, String>) adapter.getItemAtPosition(position);
                String get_symp_name = map.get("name");

                subpopSpn.setText(get_symp_name);
                // A new SUBPOP invalidates only the DP below it; the POP is kept.
                dp_id = "";
                dpSpn.setText(null);
                if (!subpop_id.equals("")) {
                    Log.d("subpop_id", subpop_id);
                    android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                    loginHandler.post(new Runnable() {
                        public void run() {
                            getDP();
                        }
                    });
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(subpopSpn.getApplicationWindowToken(), 0);
            }
        });
        dpSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg3) {

                TextView get_symp_id = (TextView) view
                        .findViewById(R.id.category_code);

                dp_id = get_symp_id.getText().toString();
                get_symp_id.setVisibility(View.GONE);
                Map<String, String> map = (Map<String, String>) adapter.getItemAtPosition(position);
                String get_symp_name = map.get("name");

                dpSpn.setText(get_symp_name);
                if (!dp_id.equals("")) {
                    Log.d("dp_id", dp_id);
                    // The passive ID lookup needs all three ids. A missing POP or SUBPOP id, for
                    // example when text was typed without picking a suggestion, gets a toast
                    // instead.
                    if (!pop_id.equals("") && !subpop_id.equals("") && !dp_id.equals("")) {
                        android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                        loginHandler.post(new Runnable() {
                            public void run() {
                                searchPassiveID();
                            }
                        });
                    } else {
                        Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP Value.");
                    }
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dpSpn.getApplicationWindowToken(), 0);
            }
        });
    }
}
