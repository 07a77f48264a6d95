package com.garrinor.edgeplus;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.garrinor.edgeplus.function.Globalclass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstallationOrderActivity extends MenuActivity {
    Context context;
    LinearLayout dpPopLayput;
    EditText upgrdinfo_edtText;
    TabLayout tablayout;
    TextView Addon_Plan_Text,Inst_orderId,mobileNo,name,address;
    TextView PlanName, technicalType, inventory_sub_typeText;
    LinearLayout LIst_layout, mainLayout;

    AppCompatEditText mobileNoedt,order_id;
    AppCompatEditText quntity_edt_text;
    EditText numbernew,otherReason;
    String Material_selection_type="";
    Button Update, Search;


    AlertDialog alertDialog1;
    Spinner  statusSpn,StatusreasonSpn;
    Spinner feasibilitySpn, status_spn, technologyTypeSpn;
    LinearLayout lastaction_layout;
    TextView lastaction_text;
    JSONArray materialArray;
    AutoCompleteTextView dpSpn;
    AutoCompleteTextView popSpn;
    String leaf_id,leaf_code;

    Globalclass gc;
    EditText userleafcode,password,username, LongitudeEdt, LatitudeEdt;
    String user_leaf_code;
    String value="";
    ListView listview;
    ListView material_listview;

    LinearLayout otherlayout;
    ArrayList<HashMap<String,String>> STATUS_HASHMAP;
    String  newstatusid, newreasnId;

    String  technologyType_ID,technologyType_Name,technologyType_Alias;

    /**
     * These start empty rather than null, so calling String methods on them before assignment does
     * not throw.
     */
    String partnerID = "";
    String inst_order_id = "";
    String partnerName = "";
    String str5 = "";
    String io_str = "";
    String custUnit = "";
    String vendor_emp_name = "";
    String OrderID = "";
    String geoCode = "";
    String feasibility_str = "";
    String workOrderStatus = "";
    String str_one = "";
    String customerType = "";
    String i_id = "";
    String statusid = "";
    String feasibility = "";


    String partnrt_acc_no ="";
    String prtnr_name="";
    String STATUS_IDNEW = "";
    String STATUS_NAME = "";
    String reasonid = "";
    String reasonname = "";
    int countfinal = 0;
    int x;
    String i_progress_status="";

    String cust_acc_no = "";

    String  INV_SRNO_REQD = "";
    String ITEM_CODE = "";

    Button addmaterialBTN;
    AlertDialog materialDailog;
    String fed_type="";

    JSONArray statusArray;
    JSONArray statusReasonArray;

    /**
     * These stay null until assigned, so readers must check for null first.
     */
    JSONObject rootObject = null;
    JSONObject ORDER = null;
    int planListcount = 0;
    JSONArray planDetailList = null;

    int md_count=0, COUNT=0, success_count=0, fail_count = 0;

    /**
     * Fixed at 1000 slots, all null at first; an index of 1000 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    String []router_details = new String[1000];

    /**
     * Same 1000-slot limit and null start as router_details.
     */
    String []sub_type_detail = new String[1000];

    Spinner materialSpinner, selectTyp_spn;

    TextView count_text, totoal_qua_text;


    /**
     * Static, so one list is shared by every instance of this activity and outlives any single
     * instance; entries stay until something clears them.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<HashMap<String, String>>();
    CardView quantity_cardview,cardMaterial,material_cardview,selectCardview;
    LinearLayout MaterialLayout;
    RelativeLayout cartLayout;
    ImageView cartImage;

    Spinner materialSpn, materialSpn2;
    /**
     * Boxed Boolean; starting at false keeps unboxing from throwing until something sets it to
     * null.
     */
    Boolean isSelected=false;

    AlertDialog.Builder builderForcustomsearch;

    /**
     * finalCount, finalcount and countfinal are three separate fields whose names differ only in
     * case or word order; each starts at zero.
     */
    int finalCount = 0;

    JSONArray getPlanDetailList = null;
    String sub = "";
    String inventoryStr = "";
    String geoGroup_id = "";
    String pop_id = "";
    String subpop_id = "";
    String dp_id = "";
    String reason_statusName = "";
    String material_name = "";
    int finalcount = 0;
    String request_material = "";
    String currentDate = "";
    String IO_MSG = "";

    AutoCompleteTextView lcoSpn, subpopSpn;
    List<String> emp_vndr_list;

    RelativeLayout ly;


}
