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

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssignedIOTest {
    Backend backend;
    AssignedIOActivity list;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        ViewIOTest.signIn();
        list = open();
    }

    static AssignedIOActivity open() throws Exception {
        AssignedIOActivity a = Robolectric.buildActivity(AssignedIOActivity.class, new Intent().putExtra("title", "Assigned IO")).setup().get();
        RecyclerView rows = a.findViewById(R.id.ioListview);
        StandIn.until(() -> rows.getAdapter() != null);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 100000);
        return a;
    }

    /** The list's row of an IO number. */
    static View row(AssignedIOActivity a, String msoIO) {
        RecyclerView rows = a.findViewById(R.id.ioListview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i);
            if (((android.widget.TextView) v.findViewById(R.id.ioNumber)).getText().toString().equals("IO # " + msoIO)) {
                return v;
            }
        }
        throw new AssertionError("no row " + msoIO);
    }

    /** Presses the confirm button of the dialog on top (SweetAlertDialog). */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a spinner entry, the spinner laid out as on screen (its selected view is what the listeners read). */
    static void select(Spinner s, int position) {
        s.setSelection(position);
        s.measure(0, 0);
        s.layout(0, 0, 1000, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feasibilityMovesTheIOToTheNetworkTeam() throws Exception {
        assertEquals("IO Count [ 8 ]", ViewIOTest.text(list, R.id.ioCountText));
        row(list, "IO5004").findViewById(R.id.updateIO).performClick();
        confirm();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("ASSIGNED_IO", next.getStringExtra("SCREEN"));

        UpdateIOActivity update = Robolectric.buildActivity(UpdateIOActivity.class, next).setup().get();
        Spinner connection = update.findViewById(R.id.connectionTypeSpn);
        StandIn.until(() -> connection.getAdapter() != null && update.findViewById(R.id.mainLayOut).getVisibility() == View.VISIBLE);
        assertEquals("IO # IO5004", ViewIOTest.text(update, R.id.ioNO));
        select(connection, 2);
        Spinner technology = update.findViewById(R.id.technologytypeSpn);
        StandIn.until(() -> technology.getAdapter() != null);
        update.findViewById(R.id.updateIO).performClick();
        confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("updated successfully"));
        confirm();
        assertEquals(AssignedIOActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        assertEquals("NETWORK", backend.first("ios", "IO_ID", "5004").get("IO_STEP"));
        assertEquals("104", backend.first("ios", "IO_ID", "5004").get("EXECUTIVE_ID"));
    }

    /** Opens UpdateIOActivity for an IO of the list as its update card does, once its masters are loaded. */
    static UpdateIOActivity update(AssignedIOActivity list, String msoIO) throws Exception {
        row(list, msoIO).findViewById(R.id.updateIO).performClick();
        confirm();
        UpdateIOActivity update = Robolectric.buildActivity(UpdateIOActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Spinner technology = update.findViewById(R.id.technologytypeSpn);
        StandIn.until(() -> technology.getAdapter() != null && update.findViewById(R.id.mainLayOut).getVisibility() == View.VISIBLE);
        return update;
    }

    @Test
    public void networkStepEstimatesMaterialAndSendsTheIOToAllocation() throws Exception {
        UpdateIOActivity update = update(list, "IO5011");
        select(update.findViewById(R.id.yesnoFeasibilitySpn), 1);
        update.findViewById(R.id.updateIO).performClick();
        assertEquals("Please Select Estimated Material.", ShadowToast.getTextOfLatestToast());

        update.findViewById(R.id.estimatedCardView).performClick();
        Intent toEstimate = shadowOf(update).getNextStartedActivity();
        EstimatedActivity estimated = Robolectric.buildActivity(EstimatedActivity.class, toEstimate).setup().get();
        android.widget.ListView rows = estimated.findViewById(R.id.estimatedListview);
        StandIn.until(() -> rows.getAdapter() != null);
        View first = rows.getAdapter().getView(0, null, rows);
        ((android.widget.EditText) first.findViewById(R.id.enterQtyEdtText)).setText("40");
        first.findViewById(R.id.addMaterialCard).performClick();
        confirm();
        estimated.findViewById(R.id.doneMaterialCard).performClick();
        shadowOf(update).receiveResult(toEstimate, android.app.Activity.RESULT_OK, shadowOf(estimated).getResultIntent());
        System.out.println("DBG2 [" + toEstimate.getStringExtra("technology_type") + "] " + rows.getAdapter().getCount() + " " + ShadowToast.getTextOfLatestToast() + " " + estimated.selectedList.size() + " " + update.selectedmList.size() + " " + ViewIOTest.dialogs());

        update.findViewById(R.id.updateIO).performClick();
        confirm();
        try { StandIn.until(() -> LoginActivityTest.dialogText().contains("updated successfully")); }
        catch (AssertionError e) { System.out.println("DBG " + ViewIOTest.dialogs() + " | " + ShadowToast.getTextOfLatestToast() + " | " + backend.first("ios", "IO_ID", "5011") + " | " + backend.table("app_log")); throw e; }
        assertEquals("NETWORK_IO_ALLOCATE 104", backend.first("ios", "IO_ID", "5011").get("IO_STEP") + " " + backend.first("ios", "IO_ID", "5011").get("EXECUTIVE_ID"));
        assertEquals("40", backend.first("io_estimated_materials", "IO_ID", "5011").get("QUANTITY"));
    }

    @Test
    public void assignToMeTakesTheIOOver() throws Exception {
        row(list, "IO5001").findViewById(R.id.ioAssignToMeLayout).performClick();
        confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("assigned successfully"));
        assertEquals("101", backend.first("ios", "IO_ID", "5001").get("EXECUTIVE_ID"));
        row(list, "IO5002").findViewById(R.id.ioAssignToMeLayout).performClick();
        assertTrue(LoginActivityTest.dialogText().startsWith("Already assigned to you."));
    }

    @Test
    public void updateWithoutConnectionTypeIsRefused() throws Exception {
        row(list, "IO5004").findViewById(R.id.updateIO).performClick();
        confirm();
        UpdateIOActivity update = Robolectric.buildActivity(UpdateIOActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Spinner connection = update.findViewById(R.id.connectionTypeSpn);
        StandIn.until(() -> connection.getAdapter() != null);
        update.findViewById(R.id.updateIO).performClick();
        assertEquals("Please Select Connection Type.", ShadowToast.getTextOfLatestToast());
    }
}
