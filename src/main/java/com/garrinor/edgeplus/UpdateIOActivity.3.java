package com.garrinor.edgeplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.model.MaterialModel;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    AlertDialog addOnPlanDailog;
    LinearLayout feasibilityLayout, estimatedMaterialLayout, feasWithDropcaseLayout;
    TextView updateIOWithForward, approxCostText, noMaterialText;
    AppCompatEditText notesEdtTxt;
    RelativeLayout yesnofeasibilityLayout;


    AppCompatAutoCompleteTextView dpAutoCmplt, lcoAutoCmplt, popAutoCmplt, subPopAutoCmplt;
    ArrayList<MaterialModel> selectedmList;
    Context context;
    double total;
    AppCompatSpinner yesnoFeasibilitySpn;


    JSONArray getAddonPlanList = null;

    /**
     * An empty string in any of these ids means "not selected yet". The validations test for
     * emptiness, not for null.
     */
    String technologyID = "", technologyMSOID = "";
    String pop_id = "", subpop_id = "", dp_id = "", leaf_id = "", leaf_code = "", partnrt_acc_no = "", prtnr_name = "", connectionID = "", io_step = "", unitID = "", engIDFromDP = "";
    AlertDialog materialDailog;
    String inventoryStr = "";
    String no_reason_id = "";
    public static ArrayList<HashMap<String, String>> material_list;
    /**
     * Holds "Y" or "N". "Y" switches feasibility to the direct-to-engineer path with no material
     * estimate.
     */
    String isLco6040 = "N";
    IOModel ioData = null;
    String[] router_details = null;
    String[] sub_type_detail = null;
    /**
     * These counters are filled by the add-on plan Save handler. fail_count is read after
     * searchInventory to decide whether the dialog closes.
     */
    int md_count = 0;
    int COUNT = 0;
    int fail_count = 0;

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
                for (int i = 0; i < lv.getCount(); i++) {
                    EditText mdEdtText = (EditText) lv.getChildAt(i).findViewById(R.id.material_number);
                    TextView add_sub_servc_typ_text = (TextView) lv.getChildAt(i).findViewById(R.id.add_sub_servc_typ_text);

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
                    searchInventory();
                    // The dialog closes only when fail_count is still zero after searchInventory
                    // returns. If any row fails, the dialog stays up for correction.
                    if (fail_count == 0) {
                        addOnPlanDailog.dismiss();
                    }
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


}
