/*
 * Exercises the assigned-IO list and the update flows it opens, under Robolectric. setUp signs in
 * and opens AssignedIOActivity with its RecyclerView laid out. tap and update press a row card,
 * confirm the question and take the screen that starts. Each test then drives UpdateIOActivity,
 * EstimatedActivity or TopupActivity and checks the ios, io_estimated_materials or erp_feedbacks
 * rows the backend holds afterwards. confirm and select idle the main looper after acting, so
 * posted work and spinner listeners have run before the next assertion.
 */
package com.garrinor.edgeplus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.garrinor.edgeplus.StandIn.next;
import static com.garrinor.edgeplus.StandIn.parceled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssignedIOTest extends AppTest {
    AssignedIOActivity list;

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        list = open();
    }

    /** The assigned IOs' list, its rows laid out. */
    static AssignedIOActivity open() throws Exception {
        AssignedIOActivity a = StandIn.open(AssignedIOActivity.class, "Assigned IO");
        RecyclerView rows = a.findViewById(R.id.ioListview);
        // measure(0, 0) is UNSPECIFIED both ways, and the tall layout turns the rows into child
        // views that row can walk.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 100000);
        return a;
    }

    /** The list's row of an IO number. */
    static View row(AssignedIOActivity a, String msoIO) {
        RecyclerView rows = a.findViewById(R.id.ioListview);
        // Only children that have been laid out are walked, so a row outside the laid-out area
        // counts as missing.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i);
            // Rows are matched by their label, so IO5004 is found as "IO # IO5004".
            if (((android.widget.TextView) v.findViewById(R.id.ioNumber)).getText().toString().equals("IO # " + msoIO)) {
                return v;
            }
        }
        // Failing with the IO number named makes a missing row plain, instead of a
        // NullPointerException later on.
        throw new AssertionError("no row " + msoIO);
    }

    /** Presses the confirm button of the dialog on top (SweetAlertDialog). */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.confirm_button).performClick();
        // Idling the main looper runs what the confirm click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a spinner entry, the spinner laid out as on screen (its selected view is what the listeners read). */
    static void select(Spinner s, int position) {
        s.setSelection(position);
        // The spinner is laid out after setSelection because its listeners read the selected view,
        // which exists only once the spinner is laid out.
        s.measure(0, 0);
        s.layout(0, 0, 1000, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feasibilityMovesTheIOToTheNetworkTeam() throws Exception {
        // The default user's list holds eight IOs.
        assertEquals("IO Count [ 8 ]", ViewIOTest.text(list, R.id.ioCountText));
        UpdateIOActivity update = update(list, "IO5004");
        // The update screen is started with SCREEN set to ASSIGNED_IO, and it shows its main
        // layout.
        assertEquals("ASSIGNED_IO " + View.VISIBLE, update.getIntent().getStringExtra("SCREEN") + " " + update.mainLayOut.getVisibility());
        assertEquals("IO # IO5004", ViewIOTest.text(update, R.id.ioNO));
        // After connection type position 2 is picked, the technology spinner gets an adapter, and
        // update is pressed only once it has one.
        select(update.findViewById(R.id.connectionTypeSpn), 2);
        Spinner technology = update.findViewById(R.id.technologytypeSpn);
        StandIn.until(() -> technology.getAdapter() != null);
        update.findViewById(R.id.updateIO).performClick();
        confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("updated successfully"));
        confirm();
        // After the second confirm the screen starts AssignedIOActivity again. IO 5004 is then at
        // the NETWORK step with executive 104.
        assertEquals(AssignedIOActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        assertEquals("NETWORK", backend.first("ios", "IO_ID", "5004").get("IO_STEP"));
        assertEquals("104", backend.first("ios", "IO_ID", "5004").get("EXECUTIVE_ID"));
    }

    /** Taps a card of the IO's row, YES on the question, and opens the screen it starts, once its loads have answered. */
    static <T extends android.app.Activity> T tap(AssignedIOActivity list, String msoIO, int card, Class<T> screen) throws Exception {
        row(list, msoIO).findViewById(card).performClick();
        // The card asks a question first, so next finds the started screen only after confirm.
        confirm();
        return next(screen);
    }

    /** Opens UpdateIOActivity for an IO of the list as its update card does. */
    static UpdateIOActivity update(AssignedIOActivity list, String msoIO) throws Exception {
        return tap(list, msoIO, R.id.updateIO, UpdateIOActivity.class);
    }

    /** Answers the network step's feasibility once the step has set it up (its choice put back to none). */
    static void yesNo(UpdateIOActivity update, int position) throws Exception {
        // Selecting before the layout is visible would be undone when the step sets itself up.
        StandIn.until(() -> update.findViewById(R.id.yesnofeasibilityLayout).getVisibility() == View.VISIBLE);
        select(update.findViewById(R.id.yesnoFeasibilitySpn), position);
    }

    /** At the network step of IO5011: YES, the estimate made in EstimatedActivity (first item, the quantity), update. */
    UpdateIOActivity networkEstimate(String quantity) throws Exception {
        UpdateIOActivity update = update(list, "IO5011");
        yesNo(update, 1);
        update.findViewById(R.id.updateIO).performClick();
        // Pressing update after YES but with no estimate is refused with this toast, so the
        // refusal is checked before estimating.
        assertEquals("Please Select Estimated Material.", ShadowToast.getTextOfLatestToast());

        estimate(update, quantity);
        update.findViewById(R.id.updateIO).performClick();
        confirm();
        return update;
    }

    /** The estimate made in EstimatedActivity, opened from the update screen: the first item's quantity, done. */
    static void estimate(UpdateIOActivity update, String quantity) throws Exception {
        update.findViewById(R.id.estimatedCardView).performClick();
        // The card starts EstimatedActivity for a result, and the intent is kept so the result can
        // be delivered against it.
        Intent toEstimate = shadowOf(update).getNextStartedActivity();
        // EstimatedActivity is built from the started intent, so it sees the extras the update
        // screen passed.
        EstimatedActivity estimated = Robolectric.buildActivity(EstimatedActivity.class, parceled(toEstimate)).setup().get();
        android.widget.ListView rows = estimated.findViewById(R.id.estimatedListview);
        // The material rows and the main material box load separately, so the first row is built
        // only once both have adapters.
        StandIn.until(() -> rows.getAdapter() != null && estimated.mainMaterialAutoCmpltText.getAdapter() != null);
        // getView builds the row straight from the adapter, so its quantity box and add card can
        // be used without laying the list out.
        View first = rows.getAdapter().getView(0, null, rows);
        ((android.widget.EditText) first.findViewById(R.id.enterQtyEdtText)).setText(quantity);
        first.findViewById(R.id.addMaterialCard).performClick();
        confirm();
        estimated.findViewById(R.id.doneMaterialCard).performClick();
        // receiveResult hands the estimate back to the update screen as RESULT_OK, along the path
        // an activity result takes, after which update accepts the material.
        shadowOf(update).receiveResult(toEstimate, android.app.Activity.RESULT_OK, parceled(shadowOf(estimated).getResultIntent()));
    }

    @Test
    public void networkStepEstimatesMaterialAndSendsTheIOToAllocation() throws Exception {
        networkEstimate("40");
        StandIn.until(() -> LoginActivityTest.dialogText().contains("updated successfully"));
        // With quantity 40 the IO goes to NETWORK_IO_ALLOCATE under executive 104, and the
        // quantity is stored.
        assertEquals("NETWORK_IO_ALLOCATE 104", backend.first("ios", "IO_ID", "5011").get("IO_STEP") + " " + backend.first("ios", "IO_ID", "5011").get("EXECUTIVE_ID"));
        assertEquals("40", backend.first("io_estimated_materials", "IO_ID", "5011").get("QUANTITY"));
    }

    @Test
    public void estimateOverTheLimitGoesToTheBTH() throws Exception {
        networkEstimate("500");
        // With 500 the IO goes to BTH_APPROVAL under executive 103 instead. The step itself is
        // waited for, since no dialog text is checked.
        StandIn.until(() -> "BTH_APPROVAL".equals(backend.first("ios", "IO_ID", "5011").get("IO_STEP")));
        assertEquals("103", backend.first("ios", "IO_ID", "5011").get("EXECUTIVE_ID"));
    }

    @Test
    public void cablerBooksMaterialAndForwardsTheIOToTheEngineer() throws Exception {
        // The property is set only for this test and cleared in finally, so the other tests keep
        // the default spinner behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            UpdateIOActivity update = update(list, "IO5002");
            assertEquals("UPDATE & \nMOVE ENGINEER", ViewIOTest.text(update, R.id.updateIOWithForward));
            // The helper comes from the box's first suggestion, and the IO later records it as
            // HELPER_ID 102.
            AssignLeadTest.pickFirst(update.helperAutoCompleteText);
            select(update.findViewById(R.id.materialTypeSpn), 2);
            select(update.findViewById(R.id.erpMaterialSpinner), 2);
            android.widget.ListView lots = update.findViewById(R.id.erpMaterilListview);
            StandIn.until(() -> lots.getAdapter() != null);
            // tickFirstLot takes the lot list, a view id and the quantity 20 and returns the add
            // dialog. The dialog's vendor field and btn then complete the booking.
            android.app.Dialog add = StandIn.tickFirstLot(lots, R.id.m_Name, "20");
            ((android.widget.EditText) add.findViewById(R.id.str5)).setText("Fibrelink Services - VENDOR"); // the unit's vendor
            add.findViewById(R.id.btn).performClick();
            // The UPDATE & MOVE ENGINEER button is pressed. After confirm the IO is at ENGINEER
            // with executive 104 and helper 102, and a quantity of 20 is stored for item
            // 2000000102.
            update.findViewById(R.id.updateIOWithForward).performClick();
            confirm();
            StandIn.until(() -> ViewIOTest.dialogs().contains("Feedback saved."));
            Map<String, String> io = backend.first("ios", "IO_ID", "5002");
            assertEquals("ENGINEER 104 102", io.get("IO_STEP") + " " + io.get("EXECUTIVE_ID") + " " + io.get("HELPER_ID"));
            assertEquals("20", backend.first("erp_feedbacks", "ITEM_CODE", "2000000102").get("QUANTITY"));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void renewalTransferOpensTheTopUpOfTheRenewUser() throws Exception {
        TopupActivity topup = tap(list, "IO5006", R.id.topUp, TopupActivity.class);
        // The top-up screen shows its renew view, has a unit id, and carries the IO's user and id
        // 5006.
        assertTrue(CustomerSearchTest.shown(topup, R.id.renewTextView) && !topup.unit_id.isEmpty());
        assertEquals("kiran.patel 5006", topup.exUserID + " " + topup.ioID);
    }

    @Test
    public void assignToMeTakesTheIOOver() throws Exception {
        // Assigning IO5001 to the default user sets its executive to 101.
        row(list, "IO5001").findViewById(R.id.ioAssignToMeLayout).performClick();
        confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("assigned successfully"));
        assertEquals("101", backend.first("ios", "IO_ID", "5001").get("EXECUTIVE_ID"));
        row(list, "IO5002").findViewById(R.id.ioAssignToMeLayout).performClick();
        // IO5002 is already the user's, so its card shows this dialog and there is no confirm
        // step.
        assertTrue(LoginActivityTest.dialogText().startsWith("Already assigned to you."));
    }

    @Test
    public void updateWithoutConnectionTypeIsRefused() throws Exception {
        UpdateIOActivity update = update(list, "IO5004");
        // With no connection type chosen, update stops at the toast.
        update.findViewById(R.id.updateIO).performClick();
        assertEquals("Please Select Connection Type.", ShadowToast.getTextOfLatestToast());
    }
}
