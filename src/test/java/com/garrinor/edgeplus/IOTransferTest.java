/*
 * Checks the IO transfer screen, opened for IO5004 or IO5002 from the assigned-IO list as the
 * supervisor. A transfer picks a type, waits for that type's reasons to load, picks a reason and
 * confirms. Tests then read the ios and orders rows: a renewal checks the customer's user id; a
 * sales transfer and then a cancel close the IO and the order; a UG transfer and then going back
 * return the IO to an earlier executive.
 */
package com.garrinor.edgeplus;

import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.garrinor.edgeplus.AssignedIOTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IOTransferTest extends AppTest {
    /** One selection event a pick (the shadow's own would load the reasons twice, and the later answer undoes the pick). */
    @Rule
    public TestRule spinners = StandIn.realSpinners();
    /**
     * Transfer screen for IO5004, set by setUp.
     */
    IOTransferActivity transfer;

    @Before
    public void setUp() throws Exception {
        transfer = tap(IOAssignmentTest.supervisor(), "IO5004", R.id.ioTransferLayout, IOTransferActivity.class);
    }

    /** Picks a spinner's row and lets the frames run, so the screen has the pick before it goes on. */
    static void choose(Spinner spinner, int position) {
        // Idling before the pick lets work still queued from earlier steps finish, so it cannot
        // run after the new selection.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Picks the renewal transfer, its first reason and the customer's user id, and sends it. */
    void renewalTo(String username) throws Exception {
        choose(transfer.ioTransferTypeSpn, 1);
        // Reasons load behind a dialog; getLatestDialog is dereferenced, so a dialog must have
        // been shown by now.
        StandIn.until(() -> transfer.ioTransferReasonSpn.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        choose(transfer.ioTransferReasonSpn, 1);
        // Type position 1 and reason position 1 give ids 1 and 11.
        assertEquals("1 11", transfer.transferTypeID + " " + transfer.transferReasonID);
        transfer.exUsername.setText(username);
        transfer.ioTransferText.performClick();
        AssignedIOTest.confirm();
    }

    @Test
    public void renewalTransferVerifiesTheUserAndMovesTheIO() throws Exception {
        assertEquals("IO # IO5004", ViewIOTest.text(transfer, R.id.trans_ioNo));
        // A known user id lets the renewal go through. The IO records RENEWAL_TRANSFER, executive
        // 103, the id and the reason text.
        renewalTo("kiran.patel");
        StandIn.until(() -> LoginActivityTest.dialogText().contains("transferred successfully"));
        Map<String, String> io = backend.first("ios", "IO_ID", "5004");
        assertEquals("RENEWAL_TRANSFER 103 kiran.patel Customer already has a connection",
                io.get("IO_STEP") + " " + io.get("EXECUTIVE_ID") + " " + io.get("RENEW_USERID") + " " + io.get("TRANSFER_REASON_DESC"));
        AssignedIOTest.confirm();
        assertEquals(AssignedIOActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the transfer type at the position and its first reason and sends the transfer; answers the IO's step and executive then. */
    String transferred(IOTransferActivity t, int type, String ioId) throws Exception {
        // Waits until position type exists in the type list before choosing it.
        StandIn.until(() -> t.ioTransferTypeSpn.getAdapter() != null && t.ioTransferTypeSpn.getCount() > type);
        choose(t.ioTransferTypeSpn, type);
        StandIn.until(() -> t.ioTransferReasonSpn.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        choose(t.ioTransferReasonSpn, 1);
        t.ioTransferText.performClick();
        AssignedIOTest.confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("transferred successfully"));
        // Answers "IO_STEP EXECUTIVE_ID", for example "SALES_TRANSFER 103".
        return backend.first("ios", "IO_ID", ioId).get("IO_STEP") + " " + backend.first("ios", "IO_ID", ioId).get("EXECUTIVE_ID");
    }

    @Test
    public void salesTransferredIOIsCancelled() throws Exception {
        assertEquals("SALES_TRANSFER 103", transferred(transfer, 2, "5004"));

        // The common transfer action offers parent types. Parent position 1 with a description
        // closes IO5004 and its order, and the note holds the description in upper case.
        IOTransferActivity cancel = tap(AssignedIOTest.open(), "IO5004", R.id.commonTransferLayout, IOTransferActivity.class);
        choose(cancel.ioParentTransferTypeSpn, 1);
        cancel.transferDescEdttxt.setText("customer moved away");
        cancel.ioTransferText.performClick();
        AssignedIOTest.confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("updated successfully") && !backend.table("order_notes").isEmpty());
        assertEquals("CLOSED Closed", backend.first("ios", "IO_ID", "5004").get("IO_STEP") + " " + backend.first("orders", "ORDER_ID", "80004").get("STATUS"));
        assertEquals("CUSTOMER MOVED AWAY IO Updated From EDGE", backend.table("order_notes").get(0).get("NOTES"));
    }

    @Test
    public void ugTransferredIOGoesBackToItsLastExecutive() throws Exception {
        // IO5002 with type position 4 becomes UG_TRANSFER under executive 104; going back with
        // type 1 gives CABLER under executive 101.
        assertEquals("UG_TRANSFER 104", transferred(tap(AssignedIOTest.open(), "IO5002", R.id.ioTransferLayout, IOTransferActivity.class), 4, "5002"));
        AssignedIOTest.confirm();
        IOTransferActivity back = tap(AssignedIOTest.open(), "IO5002", R.id.commonTransferLayout, IOTransferActivity.class);
        choose(back.ioParentTransferTypeSpn, 1);
        assertEquals("CABLER 101", transferred(back, 1, "5002"));
        // going back gives the reason of the transfer the IO stands at, the one type offered
        assertEquals("2 UG TRANSFER", back.ioTransferTypeSpn.getCount() + " " + ((Map<?, ?>) back.ioTransferTypeSpn.getSelectedItem()).get("TRANS_TYPE"));
    }

    @Test
    public void noTypeOrUnknownUserIsRefused() throws Exception {
        // With no type chosen, the transfer is refused. An unknown user id is then refused by the
        // backend, and the IO stays at FEASIBILITY.
        transfer.ioTransferText.performClick();
        assertEquals("Please Select Transfer Type.", ShadowToast.getTextOfLatestToast());
        renewalTo("nobody");
        StandIn.until(() -> LoginActivityTest.dialogText().contains("User nobody not found."));
        assertEquals("FEASIBILITY", backend.first("ios", "IO_ID", "5004").get("IO_STEP"));
    }
}
