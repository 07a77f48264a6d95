/*
 * Loads an SO summary for the IO numbers passed in the launching intent and shows its material
 * rows under one tab per employee. The user ticks rows, adjusts quantities and can add extra
 * materials picked from a second list. Submitting builds an XML request that is posted to the ERP
 * endpoint with Volley, and the request and response are then stored through another SOAP call.
 * GetSOSummary and GetAdditionalMaterial fill shared fields on the UI thread in onPostExecute. The
 * tab listener and the autocomplete listener set the codes that addAdditionalMaterial,
 * checkValidation and generateReq read later.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.MaterialModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.ksoap2.serialization.SoapObject;

/**
 * Every clickable view registered in onCreate goes to onClick, which dispatches on the view id.
 */
public class SOSummaryActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backArrow;
    TabLayout empTab;
    RecyclerView soSummary;
    /**
     * Holds one entry per employee after GetSOSummary collapses duplicates. A tab's position is
     * used as an index into this list, so the tabs must be added in the list's order.
     */
    ArrayList<BaseModel> empList = new ArrayList<>();
    /**
     * Holds every summary row plus the additional materials the user adds. Adapters get filtered
     * sublists that share these same model objects, so checks and quantities entered in the UI
     * stay on the models across tab switches.
     */
    ArrayList<MaterialModel> materialList = new ArrayList<>();
    /**
     * Belongs to the currently shown tab and is replaced on every tab change. checkValidation
     * collects selected rows from this adapter only.
     */
    SOSummaryAdapter soSummaryAdapter;
    RelativeLayout generateSoSubmit;
    TextView generateSoText;
    LinearLayout noData;
    Context context;
    /**
     * Holds the IO_NOS extra minus its last character; it is sent as the single parameter of
     * Get_SO_SUMMARY.
     */
    String io_Nos = "";
    /**
     * Holds the XML built by generateReq. It is read by GenerateSO's request parameters and passed
     * to InsertSODetails and Insertlog along with the server reply.
     */
    String generatesoStr = "";
    /**
     * Formatted with the dd/MM/yyyy pattern once in onCreate and written into req_date of the
     * generated request.
     */
    String currentDate = "";
    String generateDetail2_Str = "";
    /**
     * Holds the checked rows of the current tab, filled by checkValidation and read later by
     * generateReq when the user confirms.
     */
    ArrayList<MaterialModel> selectedListForSO;
    /**
     * Copied from the selected employee in the tab listener and used in the generated XML and in
     * the log entries.
     */
    String siteCode = "", empCode = "", exeID = "", confirmed = "";
    ImageView addMainImage;
    LinearLayout addMaterialLayout;
    AppCompatEditText mainEnterQtyEdtText;
    AppCompatAutoCompleteTextView mainMaterialAutoCmpltText;
    /**
     * When true, the add-material panel is hidden and the icon offers to open it.
     */
    boolean isPlus = true;
    /**
     * Set only by MyItemClickListener when a suggestion is picked and reset by
     * clearAdditionalItem. Text typed without picking a suggestion therefore leaves them empty.
     */
    String itemCode = "", siteName = "";
    CardView mainAddMaterialCard;
    TextView mainMOU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_summary);
        overridePendingTransition(R.anim.bottom_up, R.anim.stable);

        context = this;

        backArrow = (ImageView) findViewById(R.id.backArrow);
        empTab = (TabLayout) findViewById(R.id.empTab);
        soSummary = (RecyclerView) findViewById(R.id.soSummary);
        generateSoSubmit = (RelativeLayout) findViewById(R.id.generateSoSubmit);
        noData = (LinearLayout) findViewById(R.id.noData);
        generateSoText = (TextView) findViewById(R.id.generateSoText);

        addMainImage = (ImageView) findViewById(R.id.addMainImage);
        addMainImage.setOnClickListener(this);

        addMaterialLayout = (LinearLayout) findViewById(R.id.addMaterialLayout);

        mainEnterQtyEdtText = (AppCompatEditText) findViewById(R.id.mainEnterQtyEdtText);

        mainMaterialAutoCmpltText = (AppCompatAutoCompleteTextView) findViewById(R.id.mainMaterialAutoCmpltText);
        mainMaterialAutoCmpltText.setOnItemClickListener(new MyItemClickListener(mainMaterialAutoCmpltText));

        mainMOU = (TextView) findViewById(R.id.mainMOU);

        mainAddMaterialCard = (CardView) findViewById(R.id.mainAddMaterialCard);
        mainAddMaterialCard.setOnClickListener(this);

        soSummary.setLayoutManager(new LinearLayoutManager(context));

        backArrow.setOnClickListener(this);
        generateSoSubmit.setOnClickListener(this);
        generateSoText.setOnClickListener(this);

        // Taken once at creation, so every request sent from this screen carries that day's date.
        Date ss = Calendar.getInstance().getTime();
        currentDate = new SimpleDateFormat("dd/MM/yyyy").format(ss);

        // Selecting a tab reloads the row list for that employee and copies its site, code,
        // executive id and CONFIRMED value into the fields used when generating. The first tab
        // added to an empty TabLayout is selected automatically, which fires this listener from
        // GetSOSummary.
        empTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Uses the tab position as an index into empList, which only lines up because the
                // tabs are added in empList order.
                setMaterialData(empList.get(tab.getPosition()).getId());
                siteCode = empList.get(tab.getPosition()).getMso_id();
                empCode = empList.get(tab.getPosition()).getId();
                exeID = empList.get(tab.getPosition()).getExeID();
                confirmed = empList.get(tab.getPosition()).getCONFIRMED();
                Log.e("sdsdsdsddsds", siteCode);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Both loads are started in parallel on the thread pool, and each shows its own progress
        // dialog. The material list is fetched even when the IO numbers are missing.
        if (Function.isOnline(context)) {
            if (getIntent().hasExtra("IO_NOS")) {
                // Drops the final character of the extra. For example, "101,102," becomes
                // "101,102".
                io_Nos = getIntent().getStringExtra("IO_NOS").substring(0, (getIntent().getStringExtra("IO_NOS").length() - 1));
            }
            if (!io_Nos.isEmpty()) {
                new GetSOSummary().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, io_Nos);
            } else {
                Function.showErrorToast(context, "Invalid Data.");
            }
            new GetAdditionalMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }
    }

    /**
     * Opens the suggestion list when called with the materialFrame view; calls with any other view
     * do nothing.
     */
    public void showDropDown(View view) {
        if (view.getId() == R.id.materialFrame) {
            mainMaterialAutoCmpltText.showDropDown();
        }
    }

    /**
     * Toggles the add-material panel and its icon. Closing the panel clears the quantity field but
     * leaves the material text and the picked itemCode as they are.
     */
    public void checkMaterialLayoutVisibility() {
        if (isPlus) {
            addMainImage.setImageResource(R.drawable.remove_qty);
            addMaterialLayout.setVisibility(View.VISIBLE);
            isPlus = false;
        } else {
            addMainImage.setImageResource(R.drawable.add_qty);
            addMaterialLayout.setVisibility(View.GONE);
            mainEnterQtyEdtText.setText("");
            isPlus = true;
        }
    }

    /**
     * Builds a new list of the materialList entries whose EMP_CODE equals id and installs a fresh
     * adapter over it. The entries are the same objects, so check marks and quantities set earlier
     * reappear when returning to a tab.
     */
    private void setMaterialData(String id) {
        ArrayList<MaterialModel> temp = new ArrayList<>();
        for (MaterialModel model : materialList) {
            Log.e("sjcbdshvbsd", model.getEMP_CODE() + " " + id);
            if (model.getEMP_CODE().equals(id)) {
                temp.add(model);
            }
        }
        soSummaryAdapter = new SOSummaryAdapter(temp);
        soSummary.setAdapter(soSummaryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backArrow:
                onBackPressed();
                break;

            case R.id.generateSoText:
                checkValidation();
                break;

            case R.id.addMainImage:
                checkMaterialLayoutVisibility();
                break;


            case R.id.mainAddMaterialCard:
                addAdditionalMaterial(v);
                break;
        }
    }

    /**
     * Validates the picked material and quantity in order. It rejects text that was not chosen
     * from the suggestions, an empty quantity, and a quantity of zero or less. It also rejects an
     * item code already present in the current tab, then asks for confirmation before appending
     * the new row.
     */
    public void addAdditionalMaterial(View view) {
        Function.closeKeyboard(context, view);
        // Captured before the dialog opens, so the row gets the quantity shown at the moment the
        // card was clicked.
        final String qty = mainEnterQtyEdtText.getText().toString().trim();

        if (mainMaterialAutoCmpltText.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Valid Material.");
            // Resets the picked code as well, so a stale pick cannot be paired with a later empty
            // field.
            clearAdditionalItem();
        } else if (itemCode.isEmpty() || siteName.isEmpty()) {
            Function.showErrorToast(context, "Invalid Material.");
        } else if (mainEnterQtyEdtText.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Quantity");
        } else if (Integer.parseInt(mainEnterQtyEdtText.getText().toString().trim()) <= 0) {
            Function.showErrorToast(context, "Please Enter Valid Quantity");
        } else {
            boolean isAdd = true;
            SOSummaryAdapter adapter = (SOSummaryAdapter) soSummary.getAdapter();
            ArrayList<MaterialModel> model = adapter.getData();
            // Compares against the rows currently shown for the selected employee, so the same
            // item can still be added under a different employee's tab.
            for (MaterialModel m : model) {
                if (m.getITEM_CODE().equals(itemCode)) {
                    isAdd = false;
                    Function.showErrorToast(context, "This item is already in cart.");
                }
            }
            if (isAdd) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Do you want to add this material?");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        try {
                            MaterialModel materialModel = new MaterialModel();
                            // The new row is attributed to the employee of the currently selected
                            // tab, read when YES is pressed.
                            materialModel.setEMP_CODE(empList.get(empTab.getSelectedTabPosition()).getId());
                            materialModel.setEMP_LOC(empList.get(empTab.getSelectedTabPosition()).getName());
                            materialModel.setITEM_CODE(itemCode);
                            materialModel.setSITE_NAME(siteName);
                            materialModel.setQUANTIT(qty);
                            materialModel.setUNIT(mainMOU.getText().toString().trim());
                            // Marks the row as additional and gives it a zero available quantity.
                            // onBindViewHolder hides both available-quantity lines for such rows.
                            materialModel.setAVLQTY("0");
                            materialModel.setIS_ADDITIONAL(true);
                            materialList.add(materialModel);
                            clearAdditionalItem();
                            // Rebuilding the adapter from materialList makes the appended row
                            // appear in the current tab.
                            setMaterialData(empList.get(empTab.getSelectedTabPosition()).getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                sweetAlertDialog.setCancelButton("NO", null);
                sweetAlertDialog.show();
            }
        }
    }

    private void clearAdditionalItem() {
        itemCode = "";
        siteName = "";
        mainMaterialAutoCmpltText.setText("");
        mainEnterQtyEdtText.setText("");
        mainMOU.setText("-");
    }

    /**
     * Collects the checked rows of the shown tab, refuses an empty selection or any blank
     * quantity, and only when siteCode is set asks for confirmation before generateReq runs. With
     * no adapter yet the selection stays empty and the first error toast is shown.
     */
    public void checkValidation() {
        empTab.getSelectedTabPosition();
        selectedListForSO = new ArrayList<>();
        if (soSummaryAdapter != null) {
            selectedListForSO = soSummaryAdapter.getItemCheckOrNot();
        }
        if (selectedListForSO.size() == 0) {
            Function.showErrorToast(context, "Please select atleast one item for so generation.");
        } else if (hasEmptyQuantity(selectedListForSO)) {
            Function.showErrorToast(context, "Please Enter Quantity");
        } else {
            Log.e("fsdfsdfsdfsdfs", selectedListForSO.toString());
            if (!siteCode.isEmpty()) {
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Do you want to generate so?");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        generateReq();
                    }
                });
                sweetAlertDialog.setCancelButton("NO", null);
                sweetAlertDialog.show();
            }
        }
    }

    /**
     * Treats null and whitespace-only quantities as empty. A list such as ["3", " "] returns true
     * at the second entry.
     */
    private static boolean hasEmptyQuantity(ArrayList<MaterialModel> list) {
        for (MaterialModel m : list) {
            if (m.getQUANTIT() == null || m.getQUANTIT().trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts a quantity string for the plus and minus buttons, reading null or blank as 0. For
     * example, "  4 " gives 4, and non-numeric text throws NumberFormatException.
     */
    private static int qtyValue(String qty) {
        return (qty == null || qty.trim().isEmpty()) ? 0 : Integer.parseInt(qty.trim());
    }

    /**
     * Shows one employee's rows. It writes quantity edits and check toggles straight into the
     * shared MaterialModel objects instead of keeping separate state.
     */
    private class SOSummaryAdapter extends RecyclerView.Adapter<SOSummaryAdapter.Holder> {
        ArrayList<MaterialModel> data;

        SOSummaryAdapter(ArrayList<MaterialModel> data) {
            this.data = data;
        }

        /**
         * Returns the backing list itself, not a copy. addAdditionalMaterial scans it for
         * duplicate item codes.
         */
        public ArrayList<MaterialModel> getData() {
            return data;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.so_summary_item, null);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.itemName.setText(data.get(position).getSITE_NAME());
            holder.itemCode.setText(data.get(position).getITEM_CODE());
            holder.etQTY.setText(data.get(position).getQUANTIT());
            holder.availableQtyText.setText("Available Quantity : " + data.get(position).getAVLQTY());
            holder.storeAvailableQtyText.setText("Store Available Quantity : " + data.get(position).getAVLQTY_STORE());

            if (data.get(position).getIS_CHECK()) {
                holder.add_remove.setImageResource(R.drawable.item_added);
            } else {
                holder.add_remove.setImageResource(R.drawable.item_add);
            }

            if (data.get(position).getIS_ADDITIONAL()) {
                holder.availableQtyText.setVisibility(View.GONE);
                holder.storeAvailableQtyText.setVisibility(View.GONE);
                holder.additional.setVisibility(View.VISIBLE);
            } else {
                holder.availableQtyText.setVisibility(View.VISIBLE);
                holder.storeAvailableQtyText.setVisibility(View.VISIBLE);
                holder.additional.setVisibility(View.GONE);
            }

            // Hides the divider under the last row only.
            if (position != getItemCount() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Returns the checked rows in display order as references to the same models, so later
         * quantity edits are visible through the returned list too.
         */
        public ArrayList<MaterialModel> getItemCheckOrNot() {
            ArrayList<MaterialModel> temp = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getIS_CHECK()) {
                    temp.add(data.get(i));
                }

            }
            return temp;
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView add_remove;
            TextView itemName, availableQtyText, storeAvailableQtyText, additional;
            TextView itemCode;
            ImageButton reduceQty, addQty;
            AppCompatEditText etQTY;
            View divider;


            public Holder(View itemView) {
                super(itemView);

                add_remove = (ImageView) itemView.findViewById(R.id.add_remove);
                itemName = (TextView) itemView.findViewById(R.id.itemName);
                itemCode = (TextView) itemView.findViewById(R.id.itemCode);
                reduceQty = (ImageButton) itemView.findViewById(R.id.reduceQty);
                addQty = (ImageButton) itemView.findViewById(R.id.addQty);
                etQTY = (AppCompatEditText) itemView.findViewById(R.id.etQTY);
                availableQtyText = (TextView) itemView.findViewById(R.id.availableQtyText);
                storeAvailableQtyText = (TextView) itemView.findViewById(R.id.storeAvailableQtyText);
                divider = itemView.findViewById(R.id.divider);
                additional = (TextView) itemView.findViewById(R.id.additional);

                // Mirrors every edit of the quantity field into the model at the holder's current
                // position. This is how typed values reach hasEmptyQuantity and the generated XML.
                etQTY.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                        data.get(getAdapterPosition()).setQUANTIT(sequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                addQty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = getAdapterPosition();
                        // A blank quantity counts as 0, so the first press on an empty field sets
                        // it to 1. notifyItemChanged rebinds the row so the field shows the new
                        // value.
                        int qty = qtyValue(data.get(pos).getQUANTIT()) + 1;
                        data.get(pos).setQUANTIT(String.valueOf(qty));
                        notifyItemChanged(pos);
                    }
                });

                reduceQty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = getAdapterPosition();
                        // Stops at 1: from "1" the result 0 is not above zero, so nothing changes,
                        // and a blank field also stays blank.
                        int qty = qtyValue(data.get(pos).getQUANTIT()) - 1;
                        if (qty > 0) {
                            data.get(pos).setQUANTIT(String.valueOf(qty));
                            notifyItemChanged(pos);
                        }
                    }
                });

                add_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        // Flips the check flag on the model and rebinds the row so the icon
                        // switches between item_add and item_added.
                        boolean on_off = data.get(pos).getIS_CHECK();
                        data.get(pos).setIS_CHECK(!on_off);
                        notifyItemChanged(pos);
                    }
                });
            }
        }
    }

    /**
     * Posts the XML in generatesoStr as form data with the configured ERP credentials, reads the
     * reply, and shows the SO number or the error description. On both success and failure it
     * records the exchange through InsertSODetails and Insertlog.
     */
    public void GenerateSO() {
        try {
            if (Function.isOnline(context)) {
                try {
                    final CustomProgressDialog customProgressDialog1 = new CustomProgressDialog(context, "Loading...");
                    customProgressDialog1.setCancelable(false);
                    customProgressDialog1.show();
                    StringRequest request = new StringRequest(Request.Method.POST, Constant.ERP_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Jsoup parses the reply leniently as HTML, so the result, tran_id and
                            // msg_descr elements are found by tag name wherever they appear.
                            final Document document = Jsoup.parse(response);
                            if (customProgressDialog1.isShowing()) {
                                customProgressDialog1.dismiss();
                            }
                            // Success is decided by the text of the result element compared
                            // case-insensitively with "success"; any other text shows msg_descr as
                            // an error.
                            if (document.select("result").text().toLowerCase().equals("success")) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setContentText("SO : " + document.select("tran_id").text() + " Generated Successfully.");
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                                sweetAlertDialog.show();
                            } else {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(document.select("msg_descr").text()).show();
                            }
                            Log.e("dfsdfsd", response);
                            // Runs whether or not the ERP reported success. On failure, tran_id is
                            // usually absent and its text is then an empty string.
                            new InsertSODetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, document.select("tran_id").text(), exeID, generatesoStr, response);
                            new Function.Insertlog().execute("GENERATE SO FOR : " + empCode, generatesoStr, response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (customProgressDialog1.isShowing()) {
                                customProgressDialog1.dismiss();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            // error.getMessage() can be null for Volley errors; String.valueOf in
                            // the log call below turns that into "null" text.
                            builder.setMessage(error.getMessage());
                            builder.setPositiveButton("OK", null);
                            builder.show();
                            Log.e("dfdssdsdsdfsd", String.valueOf(error.getMessage()));
                            // Uses the literal "ERROR" as the SO number so failed attempts are
                            // still stored with their request.
                            new InsertSODetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "ERROR", exeID, generatesoStr, error.getMessage());
                            new Function.Insertlog().execute("GENERATE SO ERROR FOR : " + empCode, generatesoStr, error.getMessage());
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> stringMap = new HashMap<>();
                            stringMap.put("DATA_XML", generatesoStr);
                            stringMap.put("USERNAME", Constant.ERP_USERNAME);
                            stringMap.put("PASSWORD", Constant.ERP_PASSWORD);
                            Log.e("generatesoStr", generatesoStr);
                            return stringMap;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
                    // The arguments are an initial timeout of 0 ms, at most one retry, and
                    // Volley's default backoff multiplier.
                    request.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(request);
                } catch (Exception e) {
                    Function.showErrorToast(context, e.getMessage());
                }
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Builds one Detail2 block per selected row and wraps them after a Detail1 header that carries
     * the date, employee, site and CONFIRMED value of the selected tab, then sends it. The
     * selection and the codes must already have been set by checkValidation and the tab listener.
     */
    public void generateReq() {
        generateDetail2_Str = "";
        generatesoStr = "";
        // line_no and domID count from 1 in selection order, so two selected rows produce blocks
        // numbered 1 and 2.
        for (int i = 0; i < selectedListForSO.size(); i++) {
            generateDetail2_Str =
                    generateDetail2_Str
                            + "   <Detail2 dbID=\"\" domID=\"" + (i + 1) + "\" >"
                            + "      <req_id><![CDATA[]]></req_id>"
                            + "      <line_no><![CDATA[" + (i + 1) + "]]></line_no>"
                            + "      <item_code><![CDATA[" + Function.cdataText(selectedListForSO.get(i).getITEM_CODE()) + "]]></item_code>"
                            + "      <quantity><![CDATA[" + Function.cdataText(selectedListForSO.get(i).getQUANTIT()) + "]]></quantity>"
                            + "      <remarks><![CDATA[FROMEDGE]]></remarks>"
                            + "   </Detail2>";
        }
        // The header fields other than date, employee, site and confirmed are fixed literals sent
        // unchanged with every request.
        generatesoStr =
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<root>"
                        + "   <Detail1 dbID=\"\" domID=\"1\" objContext=\"1\" objName=\"ser_request\">"
                        + "      <attribute pkNames=\"req_id:\" selected=\"N\" status=\"Y\" updateFlag=\"Y\" />"
                        + "      <req_id><![CDATA[]]></req_id>"
                        + "      <req_date><![CDATA[" + Function.cdataText(currentDate) + "]]></req_date>"
                        + "      <req_type><![CDATA[CAPEX]]></req_type>"
                        + "      <emp_code__assign><![CDATA[" + Function.cdataText(empCode) + "]]></emp_code__assign>"
                        + "      <dtl_descr><![CDATA[SO GENERATED FROM EDGE]]></dtl_descr>"
                        + "      <proj_code><![CDATA[P0001]]></proj_code>"
                        + "      <comp_stat><![CDATA[L]]></comp_stat>"
                        + "      <site_code><![CDATA[" + Function.cdataText(siteCode) + "]]></site_code>"
                        + "      <item_code><![CDATA[2000000040]]></item_code>"
                        + "      <lot_no><![CDATA[]]></lot_no>"
                        + "      <confirmed><![CDATA[" + Function.cdataText(confirmed) + "]]></confirmed>" // confirmed comes from Get_SO_SUMMARY
                        + "      <cust_code><![CDATA[DUMMY1]]></cust_code>"
                        + "      <res_method><![CDATA[R000000001]]></res_method>"
                        + "      <comp_code><![CDATA[GENERAL]]></comp_code>"
                        + "      <item_ser><![CDATA[SR001]]></item_ser>"
                        + "      <ser_basis><![CDATA[002]]></ser_basis>"
                        + "</Detail1>" + generateDetail2_Str
                        + "</root>";
        Log.e("weewewewewe", generatesoStr);
        if (!generatesoStr.isEmpty()) {
            GenerateSO();
        }
    }

    /**
     * Fetches the summary rows for the IO numbers, turns each row into a material model and an
     * employee entry, then builds the tabs and shows the first employee's rows.
     */
    public class GetSOSummary extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new CustomProgressDialog(context, "Loading...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            // Asks Get_SO_SUMMARY with the IO number string as its only property.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_SO_SUMMARY");
            request.addProperty("IO_NOS", param[0]);
            SoapObject response = null;
            try {
                response = Function.loadServiceObject(request, "Get_SO_SUMMARY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when the call throws. onPostExecute then fails inside its try and shows
            // somethingWrongDialog.
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject responses) {
            super.onPostExecute(responses);
            progress.dismiss();
            try {
                if (Function.isOnline(context)) {
                    SoapObject SO_SUMMARY = (SoapObject) responses.getProperty(1);
                    if (SO_SUMMARY.getPropertyCount() > 0) {
                        // Each child of this table is one row and yields one MaterialModel and one
                        // BaseModel, so an employee with three rows is added to empList three
                        // times before deduplication.
                        SoapObject Table = (SoapObject) SO_SUMMARY.getProperty(0);
                        for (int i = 0; i < Table.getPropertyCount(); i++) {
                            SoapObject d = (SoapObject) Table.getProperty(i);
                            // This is the current row, so each employee gets the CONFIRMED value
                            // of their own rows.
                            SoapObject detailTable = (SoapObject) Table.getProperty(i);
                            MaterialModel model = new MaterialModel();
                            model.setEstimatedMaterial(d);
                            BaseModel baseModel = new BaseModel(
                                    d.getProperty("EMP_CODE").toString().trim(),
                                    d.getProperty("EXECUTIVE_NAME").toString().trim()
                            );
                            baseModel.setMso_id(Function.addDataFromSoap(d, "ERP_SITE", ""));
                            baseModel.setExeID(Function.addDataFromSoap(d, "EXECUTIVE_ID", ""));
                            baseModel.setCONFIRMED(Function.addDataFromSoap(detailTable, "CONFIRMED", ""));
                            empList.add(baseModel);
                            materialList.add(model);
                        }

                        // Collapses employees only as far as BaseModel's equals and hashCode treat
                        // them as equal. The resulting order follows HashSet iteration, not the
                        // order of the response.
                        Set<BaseModel> modelSet = new HashSet<>(empList);
                        empList.clear();
                        empList.addAll(modelSet);

                        // Adding the first tab selects it, which runs the tab listener for
                        // empList's first entry before the remaining tabs exist.
                        for (int i = 0; i < empList.size(); i++) {
                            empTab.addTab(empTab.newTab().setText(empList.get(i).getName() + "\n[ " + empList.get(i).getId() + " ]"));
                        }
                        // Loads the first employee's rows, matching the tab that was selected when
                        // the first tab was added.
                        setMaterialData(empList.get(0).getId());
                    } else {
                        // An empty summary shows the no-data view and leaves the tabs empty, so
                        // siteCode stays blank and checkValidation never opens its dialog.
                        noData.setVisibility(View.VISIBLE);
                        soSummary.setAdapter(null);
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
     * Stores one SO attempt through the Insert_IO_SO_DTL service, tagged with the current user id,
     * and then writes a log entry with the request and reply.
     */
    public class InsertSODetails extends AsyncTask<String, Void, String> {

        CustomProgressDialog customProgressDialog;
        /**
         * Evaluated when the task is constructed on the UI thread, before doInBackground reads the
         * user id from it.
         */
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
            // Starts as an empty string so a failed call still returns a non-null value to
            // onPostExecute.
            String response = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Insert_IO_SO_DTL");
            // The parameters are positional: SO number, executive id, request XML and server
            // reply, as passed from GenerateSO.
            request.addProperty("SO_NO", params[0]);
            request.addProperty("EXECUTIVE_ID", params[1]);
            request.addProperty("SO_REQUEST", params[2]);
            request.addProperty("SO_RESPONSE", params[3]);
            request.addProperty("CREATED_BY", globalclass.getUserID());
            // Keeps the request text so onPostExecute can log what was sent.
            req = request.toString();
            try {
                response = Function.loadService(request, "Insert_IO_SO_DTL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                Log.e("dfsfdsfdsfdsfdfsdfs", s);
                new Function.Insertlog().execute("INSERT SO DETAILS : " + empCode, req, s);
            } catch (Exception e) {
                e.printStackTrace();
                new Function.Insertlog().execute("INSERT SO ERROR DETAILS : " + empCode, req, e.getMessage());
            }
        }
    }

    /**
     * Loads the list of extra materials offered in the autocomplete field. It runs once from
     * onCreate, independently of the summary.
     */
    public class GetAdditionalMaterial extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        String exename = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_OTHER_MATERIAL");
            // Both filters are sent as empty strings.
            request.addProperty("technology_type", "");
            request.addProperty("IO_STEP", "");
            SoapObject response = null;
            try {
                response = Function.loadServiceObject(request, "Get_IO_OTHER_MATERIAL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Reads the first table under the response's second property, and each of its
                    // children becomes one suggestion. A null response from a failed call ends in
                    // the catch block below.
                    SoapObject io_detail = (SoapObject) soapObject.getProperty(1);
                    if (io_detail.getPropertyCount() != 0) {
                        SoapObject data = (SoapObject) io_detail.getProperty(0);
                        int count = data.getPropertyCount();
                        ArrayList<MaterialModel> spinnerModels = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            SoapObject tempObj = (SoapObject) data.getProperty(i);
                            spinnerModels.add(new MaterialModel(tempObj, "ESTIMATED"));
                        }
                        // ArrayAdapter shows each MaterialModel through its toString, and that
                        // text is what the user sees and types against.
                        ArrayAdapter<MaterialModel> searchArrayAdapter = new ArrayAdapter<MaterialModel>(context, android.R.layout.simple_list_item_1, spinnerModels);
                        // A threshold of 1 starts suggestions after the first typed character.
                        mainMaterialAutoCmpltText.setThreshold(1);
                        mainMaterialAutoCmpltText.setAdapter(searchArrayAdapter);
                        // exename is never assigned here, so this clears the field after the
                        // adapter is set.
                        mainMaterialAutoCmpltText.setText(exename);
                    } else {
                        Function.showErrorToast(context, "No Material Found.");
                        mainMaterialAutoCmpltText.setAdapter(null);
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
     * Records the picked suggestion so addAdditionalMaterial can tell a real pick from free text,
     * and shows its unit.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Function.closeKeyboard(context, ac);
            // Takes the model from the adapter that raised the click rather than from the list
            // index, which stays correct while the list is filtered.
            MaterialModel model = (MaterialModel) parent.getItemAtPosition(position);
            // Only the main material field updates the shared codes; a listener attached to any
            // other field only closes the keyboard.
            if (ac.getId() == R.id.mainMaterialAutoCmpltText) {
                itemCode = model.getITEM_CODE();
                siteName = model.getSITE_NAME();
                mainMOU.setText(model.getUNIT());
            }
        }
    }
}
