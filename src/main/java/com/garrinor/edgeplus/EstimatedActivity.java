/*
 * Lets the user build a cart of estimated materials, starting from the cart list and approximate
 * amount passed in the launching intent. Two SOAP requests run side by side: one fills the
 * autocomplete suggestions for adding a material by hand, the other fills the estimated-material
 * list. Both paths check the quantity, reject item codes already in the cart, ask for
 * confirmation, then append to selectedList and refresh the cart count. For the NETWORK step, each
 * add, quantity edit or delete also adjusts the running total as rate times quantity. Pressing
 * back returns the cart and the shown amount to the caller.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.model.MaterialModel;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Registered as the click listener for the header icons and both cards, so every tap is routed
 * through onClick by view id.
 */
public class EstimatedActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    TextView estimatedCountText, mainMOU, approxCostText;
    ImageView backArrow, addMainImage, cartimage;
    /**
     * True while the manual add panel is hidden and the button shows the add icon;
     * checkMaterialLayoutVisibility flips it.
     */
    boolean isPlus = true;
    AppCompatEditText mainEnterQtyEdtText;
    AlertDialog materialDailog;
    ListView estimatedListview;
    EstimatedMaterialAdapter estimatedMaterialAdapter;
    AppCompatAutoCompleteTextView mainMaterialAutoCmpltText;
    CardView doneMaterialCard, mainAddMaterialCard;
    FrameLayout materialFrame;
    LinearLayout addMaterialLayout, noData;
    /**
     * The cart. It arrives as the "dataList" extra, is changed in place by checkValidation and
     * both adapters, and goes back to the caller in onBackPressed.
     */
    ArrayList<MaterialModel> selectedList;
    RelativeLayout costLayout;
    /**
     * itemCode, siteName, material_for and ITEM_RATE hold the last suggestion picked in the
     * autocomplete. checkValidation accepts an add only while itemCode and siteName are set and
     * siteName still matches the typed text.
     */
    String itemCode = "", siteName = "", material_for = "", technology_type = "", IO_STEP = "", ITEM_RATE = "";
    /**
     * Rows of the estimated list, filled by GetEstimatedMaterial. EstimatedMaterialAdapter holds
     * this same list.
     */
    List<MaterialModel> mArrMaterial;
    /**
     * Running approximate cost. It starts from the intent amount and changes only through
     * setApproxAmount and removeApproxAmount, which also redraw approxCostText.
     */
    double total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.bottom_up, R.anim.stable);
        setContentView(R.layout.activity_estimated);
        context = this;
        setupViews();
    }

    public void setupViews() {
        // The caller must put an ArrayList of MaterialModel under "dataList". Every later cart
        // operation runs on this list.
        selectedList = (ArrayList<MaterialModel>) getIntent().getSerializableExtra("dataList");
        doneMaterialCard = (CardView) findViewById(R.id.doneMaterialCard);
        mainAddMaterialCard = (CardView) findViewById(R.id.mainAddMaterialCard);
        estimatedCountText = (TextView) findViewById(R.id.estiCountText);
        backArrow = (ImageView) findViewById(R.id.backArrow);
        addMainImage = (ImageView) findViewById(R.id.addMainImage);
        noData = (LinearLayout) findViewById(R.id.noData);
        addMaterialLayout = (LinearLayout) findViewById(R.id.addMaterialLayout);
        cartimage = (ImageView) findViewById(R.id.cartimage);
        mainEnterQtyEdtText = (AppCompatEditText) findViewById(R.id.mainEnterQtyEdtText);
        mainMOU = (TextView) findViewById(R.id.mainMOU);
        estimatedListview = (ListView) findViewById(R.id.estimatedListview);
        mainMaterialAutoCmpltText = (AppCompatAutoCompleteTextView) findViewById(R.id.mainMaterialAutoCmpltText);
        materialFrame = (FrameLayout) findViewById(R.id.materialFrame);
        costLayout = (RelativeLayout) findViewById(R.id.costLayout);
        approxCostText = (TextView) findViewById(R.id.approxCostText);

        backArrow.setOnClickListener(this);
        addMainImage.setOnClickListener(this);
        cartimage.setOnClickListener(this);
        doneMaterialCard.setOnClickListener(this);
        mainAddMaterialCard.setOnClickListener(this);

        mainMaterialAutoCmpltText.setOnItemClickListener(new MyItemClickListener(mainMaterialAutoCmpltText));

        // The count badge shows the cart size and is redrawn after every add and delete.
        estimatedCountText.setText(String.valueOf(selectedList.size()));

        // "approx_amout" must parse as a double. For example, "150.50" gives total 150.5, and the
        // same string is shown as the starting amount.
        total = Double.parseDouble(getIntent().getStringExtra("approx_amout"));
        approxCostText.setText(getIntent().getStringExtra("approx_amout"));
        technology_type = getIntent().getStringExtra("technology_type");
        IO_STEP = getIntent().getStringExtra("io_step");
        // Only the "NETWORK" step shows the cost and keeps the total up to date. Any other step
        // hides the cost row and shows 0.00, which is what onBackPressed returns.
        if (IO_STEP.equals("NETWORK")) {
            costLayout.setVisibility(View.VISIBLE);
        } else {
            costLayout.setVisibility(View.GONE);
            approxCostText.setText("0.00");
        }

        // Both tasks start on the thread pool at once, so they run concurrently and may finish in
        // either order. Each shows and dismisses its own progress dialog.
        if (Function.isOnline(context)) {
            new GetAdditionalMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetEstimatedMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and Done behave the same way: both go through onBackPressed, so the result is
            // always set before the activity closes.
            case R.id.backArrow:
                onBackPressed();
                break;
            case R.id.doneMaterialCard:
                onBackPressed();
                break;
            case R.id.mainAddMaterialCard:
                checkValidation(mainAddMaterialCard);
                break;
            case R.id.addMainImage:
                checkMaterialLayoutVisibility();
                break;
            case R.id.cartimage:
                displaySelectedMaterial();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent, so its original extras travel back together with the
        // updated cart and the amount text.
        Intent data = getIntent();
        data.putExtra("estimated_data", selectedList);
        // The amount is read from the label rather than from total, so it is the two-decimal text
        // last drawn.
        data.putExtra("approx_amout", approxCostText.getText().toString().trim());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Opens the suggestion list when the material frame is tapped. Any other view passed in is
     * ignored.
     */
    public void showDropDown(View v) {
        switch (v.getId()) {
            case R.id.materialFrame:
                mainMaterialAutoCmpltText.showDropDown();
                break;
        }
    }

    /**
     * Checks run in order: non-empty text, then a picked suggestion, then a quantity. Text typed
     * without choosing from the list, or changed after a pick, is rejected as an invalid material.
     */
    public void checkValidation(View view) {
        // The keyboard is closed before any toast or dialog appears.
        Function.closeKeyboard(context, view);
        if (mainMaterialAutoCmpltText.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Valid Material.");
            // An empty field also clears the last pick, so an earlier selection can't be added
            // once the text is erased.
            itemCode = "";
            siteName = "";
            ITEM_RATE = "";
        } else if (itemCode.isEmpty() || siteName.isEmpty() || !mainMaterialAutoCmpltText.getText().toString().trim().equals(siteName.trim())) {
            Function.showErrorToast(context, "Invalid Material.");
        } else if (mainEnterQtyEdtText.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Quantity");
        } else if (Integer.parseInt(mainEnterQtyEdtText.getText().toString().trim()) <= 0) {
            Function.showErrorToast(context, "Please Enter Valid Quantity");
        } else {
            boolean check = false;
            // Duplicates are matched by ITEM_CODE, so an item already added from either path
            // blocks a new add. The loop does not break, so it scans the whole cart.
            for (MaterialModel product : selectedList) {
                if (product.getITEM_CODE().equals(itemCode)) {
                    check = true;
                    Function.showErrorToast(context, "This item is already in cart.");
                }
            }
            if (!check) {
                // Nothing changes until YES is pressed. NO has a null listener and only closes the
                // dialog.
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Do you want to add this material?");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        MaterialModel model = new MaterialModel();
                        model.setSITE_NAME(siteName);
                        model.setITEM_CODE(itemCode);
                        model.setMATERIAL_FOR(material_for);
                        model.setQUANTIT(mainEnterQtyEdtText.getText().toString().trim());
                        model.setUNIT(mainMOU.getText().toString().trim());
                        model.setITEM_RATE(ITEM_RATE);
                        if (IO_STEP.equals("NETWORK")) {
                            // Runs only for NETWORK. For example, rate "12.5" and quantity "4" add
                            // 50.0 to total.
                            double amout = Double.parseDouble(ITEM_RATE) * Double.parseDouble(mainEnterQtyEdtText.getText().toString().trim());
                            setApproxAmount(amout);
                        }
                        selectedList.add(model);
                        estimatedCountText.setText(String.valueOf(selectedList.size()));
                        // Clearing the pick and the field forces a fresh suggestion pick before
                        // the next manual add.
                        itemCode = "";
                        siteName = "";
                        material_for = "";
                        mainMaterialAutoCmpltText.setText(siteName);
                        mainEnterQtyEdtText.setText("");
                    }
                });
                sweetAlertDialog.setCancelButton("NO", null);
                sweetAlertDialog.show();
            }
        }
    }

    /**
     * Toggles the manual add panel. Hiding it clears the quantity but keeps the material text and
     * the stored pick.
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
     * Keeps the autocomplete it was attached to, so onItemClick can route on that view's id. Only
     * the main material field is handled.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView v) {
            ac = v;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Function.closeKeyboard(context, ac);
            // The dropdown adapter holds MaterialModel items (see GetAdditionalMaterial), so the
            // cast matches what the user tapped.
            MaterialModel selectedModel = (MaterialModel) parent.getItemAtPosition(position);
            switch (ac.getId()) {
                case R.id.mainMaterialAutoCmpltText:
                    itemCode = selectedModel.getITEM_CODE();
                    siteName = selectedModel.getSITE_NAME();
                    material_for = selectedModel.getMATERIAL_FOR();
                    ITEM_RATE = selectedModel.getITEM_RATE();
                    // The unit shown here is copied into the new cart entry when the add is
                    // confirmed.
                    mainMOU.setText(selectedModel.getUNIT());
                    break;
            }
        }
    }

    /**
     * An empty cart only shows a toast. Otherwise the dialog is stored in materialDailog so a
     * delete that empties the cart can close it.
     */
    public void displaySelectedMaterial() {
        if (selectedList.size() == 0) {
            Function.showErrorToast(context, "Your cart is empty.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TextView textView = new TextView(context);
            textView.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 20, 0, 20);
            textView.setTextSize(15);
            textView.setBackgroundResource(R.color.colorPrimary);
            builder.setCustomTitle(textView);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", null);
            // Rows get no click listener, so tapping a row does nothing. Items are removed only
            // through each row's delete icon.
            builder.setAdapter(new SelectedMaterialAdapter(), null);
            materialDailog = builder.create();
            materialDailog.show();
        }
    }

    /**
     * Loads the suggestions for the manual add autocomplete, sending the technology type and IO
     * step that onCreate read from the intent.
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
            // Stays null if the call throws. onPostExecute then fails on getProperty, and its
            // catch shows the something-wrong dialog.
            SoapObject response = null;
            SoapObject client = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_OTHER_MATERIAL");
            client.addProperty("technology_type", technology_type);
            client.addProperty("IO_STEP", IO_STEP);
            try {
                response = Function.loadServiceObject(client, "Get_IO_OTHER_MATERIAL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The spinner is dismissed first, so any toast or dialog below appears on its own.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again after the request, so a connection lost meanwhile
                // shows the no-internet dialog instead of parsing.
                if (Function.isOnline(context)) {
                    // The response keeps its data at property 1. That node's first child holds one
                    // SoapObject per material.
                    SoapObject soapObject_data = (SoapObject) result.getProperty(1);
                    if (soapObject_data.getPropertyCount() != 0) {
                        SoapObject soapObject_data1 = (SoapObject) soapObject_data.getProperty(0);
                        int count = soapObject_data1.getPropertyCount();
                        // This local list is separate from the mArrMaterial field. Only the
                        // dropdown adapter holds it.
                        List<MaterialModel> mArrMaterial = new ArrayList<MaterialModel>();
                        for (int i = 0; i < count; i++) {
                            SoapObject soapObject = (SoapObject) soapObject_data1.getProperty(i);
                            MaterialModel model = new MaterialModel(soapObject, "ESTIMATED");
                            mArrMaterial.add(model);
                        }
                        ArrayAdapter<MaterialModel> materialAdapter = new ArrayAdapter<MaterialModel>
                                (context, android.R.layout.simple_dropdown_item_1line, mArrMaterial);
                        // Suggestions appear after the first typed character.
                        mainMaterialAutoCmpltText.setThreshold(1);
                        mainMaterialAutoCmpltText.setAdapter(materialAdapter);
                        mainMaterialAutoCmpltText.setText(exename);
                    } else {
                        Function.showErrorToast(context, "No Material Found.");
                        // Removing the adapter leaves no suggestions, so no material can be picked
                        // and every manual add is refused.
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
     * Loads the estimated list for the same technology type and IO step and shows it in
     * estimatedListview, keeping cart quantities on matching items.
     */
    public class GetEstimatedMaterial extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject response = null;
            SoapObject client = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_EASTIMATED_MATERIAL");
            client.addProperty("technology_type", technology_type);
            client.addProperty("IO_STEP", IO_STEP);
            try {
                response = Function.loadServiceObject(client, "Get_IO_EASTIMATED_MATERIAL");
            } catch (Exception e) {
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
                    SoapObject soapObject_data = (SoapObject) result.getProperty(1);
                    if (soapObject_data.getPropertyCount() != 0) {
                        SoapObject soapObject_data1 = (SoapObject) soapObject_data.getProperty(0);
                        int count = soapObject_data1.getPropertyCount();
                        // Replaces the field list on each successful load. The adapter built below
                        // holds this same list.
                        mArrMaterial = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            SoapObject soapObject = (SoapObject) soapObject_data1.getProperty(i);
                            MaterialModel model = new MaterialModel(soapObject, "ESTIMATED");
                            // setUprevousdata copies the cart quantity and the added flag onto any
                            // row whose item code is already in the cart.
                            mArrMaterial.add(setUprevousdata(model));
                        }
                        // The no-data view shows when the inner node has no children, even though
                        // the outer node had some.
                        if (mArrMaterial.size() > 0) {
                            noData.setVisibility(View.GONE);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                        }
                        estimatedMaterialAdapter = new EstimatedMaterialAdapter(context, mArrMaterial);
                        estimatedListview.setAdapter(estimatedMaterialAdapter);
                    } else {
                        // An empty outer node shows an error dialog and leaves the list and
                        // no-data view unchanged.
                        Function.errorDialog(context, "No Material Found.");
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
     * Backs the estimated list. data is the caller's list itself, so changes made through data.set
     * show in mArrMaterial as well.
     */
    public class EstimatedMaterialAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<MaterialModel> data;

        public EstimatedMaterialAdapter(Context context, List<MaterialModel> model) {
            data = model;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Row views are recycled. The Holder saved in the tag spares repeated findViewById
            // lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.estimated_material_items, null);
                holder = new Holder();
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.serializeText = (TextView) convertView.findViewById(R.id.serializeText);
                holder.enterQtyEdtText = (AppCompatEditText) convertView.findViewById(R.id.enterQtyEdtText);
                holder.MOU = (TextView) convertView.findViewById(R.id.MOU);
                holder.itemRate = (TextView) convertView.findViewById(R.id.itemRate);
                holder.addMaterialCard = (CardView) convertView.findViewById(R.id.addMaterialCard);
                holder.materialItemCode = (TextView) convertView.findViewById(R.id.materialItemCode);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.itemName.setText(data.get(position).getSITE_NAME());
            // Rows merged from the cart show their cart quantity in the input field.
            holder.enterQtyEdtText.setText(data.get(position).getQUANTIT());
            holder.MOU.setText(data.get(position).getUNIT());
            holder.itemRate.setText(data.get(position).getITEM_RATE());
            holder.materialItemCode.setText("Item Code : " + data.get(position).getITEM_CODE());

            // Items with IS_SERIALIZE "Y" are labelled serialized. Any other value is labelled
            // non-serialized.
            if (data.get(position).getIS_SERIALIZE().equals("Y")) {
                holder.serializeText.setText("SERIALIZE");
                holder.serializeText.setTextColor(Color.parseColor("#d94d0d"));
            } else {
                holder.serializeText.setText("NON-SERIALIZE");
                holder.serializeText.setTextColor(Color.parseColor("#E49B0F"));
            }

            // contains uses MaterialModel's equals. A row found in the cart has its add card
            // disabled.
            if (selectedList.contains(data.get(position))) {
                holder.addMaterialCard.setEnabled(false);
            } else {
                holder.addMaterialCard.setEnabled(true);
            }

            // Listeners are set again on every bind, so a recycled view always acts on the current
            // position.
            holder.addMaterialCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Function.closeKeyboard(context, holder.addMaterialCard);
                    // The quantity is read at tap time and captured for the confirm handler.
                    final String qty = holder.enterQtyEdtText.getText().toString().trim();
                    if (qty.isEmpty()) {
                        Function.showErrorToast(context, "Please Enter Quantity.");
                    } else if (Integer.parseInt(qty) <= 0) {
                        Function.showErrorToast(context, "Please Enter Valid Quantity.");
                    } else {
                        boolean check = false;
                        for (MaterialModel product : selectedList) {
                            if (product.getITEM_CODE().equals(data.get(position).getITEM_CODE())) {
                                check = true;
                                Function.showErrorToast(context, "This item is already in cart.");
                            }
                        }

                        if (!check) {
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Do you want to add this material?");
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // The row's own model object goes into the cart, so the cart
                                    // entry and the row share one instance from then on.
                                    MaterialModel model = data.get(position);
                                    model.setQUANTIT(qty);
                                    model.setIS_ADDED(true);
                                    selectedList.add(model);
                                    data.set(position, model);
                                    estimatedCountText.setText(String.valueOf(selectedList.size()));
                                    // If the rate does not parse, amout stays 0 and the total does
                                    // not change.
                                    if (IO_STEP.equals("NETWORK")) {
                                        double amout = 0;
                                        try {
                                            double rate = Double.parseDouble(data.get(position).getITEM_RATE());
                                            amout = rate * Double.parseDouble(qty);
                                        } catch (Exception e) {
                                        }
                                        setApproxAmount(amout);
                                    }
                                    // The redraw disables this row's add card, since the cart now
                                    // contains its model.
                                    notifyDataSetChanged();
                                }
                            });
                            sweetAlertDialog.setCancelButton("NO", null);
                            sweetAlertDialog.show();
                        }
                    }
                }
            });

            holder.enterQtyEdtText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On losing focus, the typed quantity is written back to the row's model. For
                    // a row whose model is the very object in the cart, the NETWORK total swaps
                    // the old amount for the new one.
                    if (!hasFocus) {
                        EditText editText = (EditText) v;
                        MaterialModel model = data.get(position);
                        int inCart = selectedList.indexOf(model);
                        // indexOf matches by equals, and the == check then requires the exact cart
                        // instance. Only rows added through this adapter share that instance.
                        if (IO_STEP.equals("NETWORK") && inCart >= 0 && selectedList.get(inCart) == model) {
                            try {
                                double rate = Double.parseDouble(model.getITEM_RATE());
                                // The old amount must be computed before setQUANTIT below
                                // overwrites the quantity. For example, rate 10 with the quantity
                                // going from 3 to 5 removes 30 and adds 50, a net change of +20.
                                double oldAmout = rate * Double.parseDouble(model.getQUANTIT());
                                double newAmout = rate * Double.parseDouble(editText.getText().toString());
                                removeApproxAmount(oldAmout);
                                setApproxAmount(newAmout);
                            } catch (Exception e) {
                            }
                        }
                        // The new text is stored even if parsing failed above, in which case the
                        // total stays as it was.
                        model.setQUANTIT(editText.getText().toString());
                    }
                }
            });
            return convertView;
        }

        class Holder {
            TextView itemName, serializeText, MOU, itemRate, materialItemCode;
            AppCompatEditText enterQtyEdtText;
            CardView addMaterialCard;
        }
    }

    /**
     * Reads selectedList directly instead of a copy, so a delete shows up in the dialog and the
     * count badge at once.
     */
    public class SelectedMaterialAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return selectedList.size();
        }

        @Override
        public Object getItem(int i) {
            return selectedList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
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
            holder.selectedItemName.setText(selectedList.get(position).getSITE_NAME());
            holder.selectedMaterialItemCode.setText("Item Code : " + selectedList.get(position).getITEM_CODE());
            holder.selectedItemQnt.setText(selectedList.get(position).getQUANTIT() + " " + selectedList.get(position).getUNIT());
            holder.deleteItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Do you want to delete this material?");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            if (IO_STEP.equals("NETWORK")) {
                                // The amount is computed before removal, while position still
                                // points at the entry. For example, rate 8 and quantity 2 subtract
                                // 16.
                                double amout = Double.parseDouble(selectedList.get(position).getITEM_RATE()) * Double.parseDouble(selectedList.get(position).getQUANTIT());
                                removeApproxAmount(amout);
                            }
                            // Removes by index, using the position captured when the row was
                            // bound.
                            selectedList.remove(position);
                            estimatedCountText.setText(String.valueOf(selectedList.size()));
                            notifyDataSetChanged();
                            // Redraws the estimated list so rows no longer found in the cart get
                            // their add card enabled again.
                            if (estimatedMaterialAdapter != null) {
                                estimatedMaterialAdapter.notifyDataSetChanged();
                            }
                            // Deleting the last item closes the dialog, which matches the
                            // empty-cart toast shown when the cart is reopened.
                            if (selectedList.size() == 0) {
                                materialDailog.dismiss();
                            }
                        }
                    });
                    sweetAlertDialog.setCancelButton("NO", null);
                    sweetAlertDialog.show();
                }
            });
            return convertView;
        }

        class Holder {
            TextView selectedItemName, selectedItemQnt, selectedMaterialItemCode;
            ImageView deleteItems;
        }
    }

    /**
     * Finds the first cart entry with the same item code and copies its quantity and added flag
     * onto the fresh model. The fresh model is returned either way, so rows not in the cart pass
     * through unchanged.
     */
    private MaterialModel setUprevousdata(MaterialModel agentwiseModel) {
        String exeitemcode = agentwiseModel.getITEM_CODE();
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getITEM_CODE().equals(exeitemcode)) {
                agentwiseModel.setQUANTIT(selectedList.get(i).getQUANTIT());
                agentwiseModel.setIS_ADDED(true);
                return agentwiseModel;
            }
        }
        return agentwiseModel;
    }

    /**
     * Adds to the running total and redraws it with two decimals. For example, 100.0 plus 50.5
     * shows "150.50".
     */
    public void setApproxAmount(double value) {
        total += value;
        approxCostText.setText(String.format("%.2f", total));
    }

    /**
     * The reverse of setApproxAmount. Deletes and quantity edits subtract the amount that was
     * added before.
     */
    public void removeApproxAmount(double value) {
        total -= value;
        approxCostText.setText(String.format("%.2f", total));
    }
}
