package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.IOModel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for updating an installation order. Each check*Validation method runs a fixed chain of
 * checks and stops at the first failure with one toast. Only when every check passes does it ask
 * for confirmation, and only a YES starts the update. The order of the checks sets which message
 * the user sees first.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Context context;
    Globalclass gc;
    String technicalTypeID = "";
    String technologyID = "";
    String technologyMSOID = "";
    String pop_id = "";
    String subpop_id = "";
    String dp_id = "";
    String leaf_id = "";
    String leaf_code = "";
    String partnrt_acc_no = "";
    String prtnr_name = "";
    String connectionID = "";
    String engIDFromDP = "";
    String mso_res_id = "";
    String mso_status_id = "";
    String gtplStatuscode = "";
    String gtplRes_ID = "";
    String splicer_exeID = "";
    String fed_type = "";
    String ITEM_CODE = "";
    String helperExeID = "";
    String mainFeasibilityID = "";
    String no_reason_id = "";
    /**
     * Static, so its contents are shared by every instance of this activity and outlive any one of
     * them. The validators call size() on it without a null check, so it must be assigned before
     * any of them runs.
     */
    public static ArrayList<HashMap<String, String>> material_list;
    /**
     * Stays null until it is loaded. The YES handlers dereference it, so a confirmed update needs
     * it set by then.
     */
    IOModel ioData = null;
    int inventoryCount = 0;

    CardView addonPlanCard;
    AppCompatEditText notesEdtTxt,latEdtTxt,longEdtTxt;
    AppCompatEditText userNameEdtTxt;
    AppCompatAutoCompleteTextView lcoAutoCmplt, popAutoCmplt, subPopAutoCmplt, dpAutoCmplt;
    AppCompatSpinner yesnoFeasibilitySpn;
    AppCompatSpinner materialSpn;
    AppCompatAutoCompleteTextView helperAutoCompleteText;
    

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
}
