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

// Declares the views, shared lists and state values that the new installation order screen works with.
public class NewInstallationOrderActivity extends MenuActivity
{

    CardView material_cardview, selectCardview, quantity_cardview, cardMaterial;

    TextView name, mobileNo, address, count_text, Addon_Plan_Text, Inst_orderId, PlanName, inventory_sub_typeText, technicalType;

    EditText username, userleafcode, password, LatitudeEdt, LongitudeEdt, upgrdinfo_edtText;
    AppCompatEditText mobileNoedt, order_id, quntity_edt_text;

    Button Search, addmaterialBTN, Update;

    AlertDialog.Builder builderForcustomsearch;

    LinearLayout mainLayout, MaterialLayout, dpPopLayput, otherlayout, lastaction_layout, LIst_layout;
    /**
     * Static, so one list is shared by every instance of this activity and keeps its entries when
     * the activity is recreated; clear it where a fresh order starts.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<HashMap<String, String>>();

    Spinner selectTyp_spn, statusSpn, materialSpinner, StatusreasonSpn, technologyTypeSpn, feasibilitySpn, materialSpn, materialSpn2, status_spn;

    AutoCompleteTextView dpSpn, lcoSpn, popSpn, subpopSpn;

    ImageView cartImage;

    RelativeLayout cartLayout, ly;

    TextView totoal_qua_text, lastaction_text;

    ListView material_listview, listview;

    AlertDialog materialDailog, alertDialog1;

    int countfinal = 0;

    String str5 = "";
    String io_str = "";
    String custUnit = "";
    String vendor_emp_name = "";
    String OrderID = "";
    String geoCode = "";
    String partnerName = "";
    String partnerID = "";
    String inst_order_id = "";
    String feasibility_str = "";
    String workOrderStatus = "";
    String str_one = "";
    String customerType = "";
    String i_id = "";
    String Plan_Status = "";
    String Zip_Code = "";
    String Cust_State = "";
    String partner_code = "";
    String statusid = "";
    int x;


    Context context;

    String feasibility = "";


    EditText otherReason, numbernew;

    /**
     * Fixed at 1000 slots each; an index of 1000 or more throws ArrayIndexOutOfBoundsException,
     * and unfilled slots hold null.
     */
    String[] router_details = new String[1000];
    String[] sub_type_detail = new String[1000];

    String partnrt_acc_no = "";
    String prtnr_name = "";

    String STATUS_IDNEW = "";
    String STATUS_NAME = "";
    String reasonid = "";
    /**
     * Unlike the fields around them, these start as null rather than "", so check for null before
     * comparing or concatenating.
     */
    String newstatusid;
    String newreasnId;

    String reasonname = "";
    String cust_acc_no = "";
    String INV_SRNO_REQD = "";
    String ITEM_CODE = "";
    String fed_type = "";
    String Material_selection_type = "";
    String custMobileNo = "";
    String custEmail = "";

    /**
     * These six start as null until assigned.
     */
    String leaf_code;
    String leaf_id;
    String user_leaf_code;
    String technologyType_Alias;
    String technologyType_ID;
    String technologyType_Name;

    List<String> emp_vndr_list;
    JSONArray materialArray;
    TabLayout tablayout;
    Globalclass gc;

    JSONArray statusArray, statusReasonArray;
    /**
     * Both stay null until an order response is parsed.
     */
    JSONObject rootObject = null, ORDER = null;

    int planListcount = 0;
    JSONArray planDetailList = null;
    int md_count = 0;
    int COUNT = 0;
    int success_count = 0;
    int fail_count = 0;
    /**
     * Java names are case-sensitive, so countfinal, finalCount and finalcount are three separate
     * counters.
     */
    int finalCount = 0;
    JSONArray getPlanDetailList = null;

    String sub = "";
    String inventoryStr = "";
    String geoGroup_id = "";
    String pop_id = "";
    String subpop_id = "";
    String dp_id = "";
    String value = "";
    String reason_statusName = "";
    String material_name = "";
    String i_progress_status = "";
    int finalcount = 0;
    String request_material = "";
    String currentDate = "";
    String IO_MSG = "";
    /**
     * A boxed Boolean; it starts false but can hold null, and unboxing null throws
     * NullPointerException.
     */
    Boolean isSelected = false;


    /**
     * Null until a list is created and assigned.
     */
    ArrayList<HashMap<String, String>> STATUS_HASHMAP;


}
