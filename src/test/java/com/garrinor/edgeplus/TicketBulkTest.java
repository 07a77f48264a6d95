/*
 * Robolectric tests of the open tickets screen and the screens opened from its rows: accepting,
 * giving and rescheduling an ETR, transferring, and updating or resolving a ticket, with or
 * without material and OTP, plus DP outage tickets and their linked customer tickets. Rows are
 * built straight from the RecyclerView adapter by row(), so no layout is needed. Each action is
 * confirmed and then followed by next() to open the started screen or by StandIn.until to wait for
 * the dialog and backend rows that background calls write. Tests check results in the tickets,
 * sms_log and material_consumption tables. The realSpinners rule makes spinner picks behave as on
 * a device for every test here.
 */
package com.garrinor.edgeplus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.garrinor.edgeplus.StandIn.next;
import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.TicketRetailCreateTest.confirm;
import static com.garrinor.edgeplus.TicketRetailCreateTest.dialogText;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TicketBulkTest extends AppTest {
    /**
     * Sets the robolectric.useRealSpinnerSelection property before each test and clears it after,
     * so spinners select after a layout with the row's view.
     */
    @Rule
    public TestRule spinners = StandIn.realSpinners();

    @Before
    public void setUp() {
        // Each test starts signed in as DEMO; one test signs in again as RAVI partway through.
        StandIn.signIn();
    }

    /** The open tickets screen as the menu opens it, its first list loaded. */
    static BulkRetailOpenTicketActivity openList() throws Exception {
        BulkRetailOpenTicketActivity s = open(BulkRetailOpenTicketActivity.class, "Open Tickets");
        // The first list arrives in the background; ticketData being set means it has loaded.
        StandIn.until(() -> s.ticketData != null);
        return s;
    }

    /** Row i of a ticket list as the adapter binds it. */
    static View row(RecyclerView list, int i) {
        // The unchecked cast lets a plain ViewHolder be created and bound by hand.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // View type 0 is used for every row.
        RecyclerView.ViewHolder h = a.onCreateViewHolder(list, 0);
        a.onBindViewHolder(h, i);
        // The bound row's view, built without the RecyclerView ever laying it out.
        return h.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptATicketOfTheTeam() throws Exception {
        BulkRetailOpenTicketActivity s = openList();
        assertEquals("Ticket Count [ 2 ]", s.ticketCount.getText().toString());
        // Row 1 is ticket 700103, assigned to Ravi Shah.
        View second = row(s.openTicketsListview, 1);
        assertEquals("Ticket #   700103|Ravi Shah|meera.shah", text(second, R.id.r_ticket_no) + "|" + text(second, R.id.assigntTo_text)
                + "|" + text(second, R.id.uNameText));
        second.findViewById(R.id.acceptLayout).performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("successfully"));
        assertEquals("Ticket 700103 accepted successfully. | OK", dialogText());
        assertEquals("Y", backend.first("tickets", "MSO_REQ_NO", "700103").get("IS_ACCEPTED"));
        // The acceptance SMS row is waited for on its own, since it can be written after the
        // dialog shows.
        StandIn.until(() -> !backend.where("sms_log", "SMS_TYPE", "ACCEPT").isEmpty());
        assertEquals("9876500002", backend.first("sms_log", "SMS_TYPE", "ACCEPT").get("MOBILE"));

        // The tab switch installs a new adapter, so the wait compares against this instance.
        RecyclerView.Adapter<?> retail = s.openTicketsListview.getAdapter();
        s.outageBtn.performClick();
        StandIn.until(() -> s.openTicketsListview.getAdapter() != retail);
        assertEquals("Ticket Count [ 2 ]", s.ticketCount.getText().toString());
        assertEquals("NAVRANGPURA SUB POP 1", text(row(s.openTicketsListview, 0), R.id.nameText));
    }

    static EtrActivity etrOf(BulkRetailOpenTicketActivity s) throws Exception {
        row(s.openTicketsListview, 0).findViewById(R.id.viewLayout1).performClick();
        EtrActivity e = next(EtrActivity.class);
        // Five ETR choices and the history list adapter mean both background loads have answered.
        StandIn.until(() -> e.etrSpn.getCount() == 5 && e.etrListview.getAdapter() != null);
        return e;
    }

    @Test
    public void giveAndRescheduleTheETR() throws Exception {
        BulkRetailOpenTicketActivity s = openList();
        EtrActivity e = etrOf(s);
        // The ticket already has one ETR in its history, so rescheduling is offered.
        assertEquals("Ticket #   700101|9825000001|1|" + View.VISIBLE, e.etr_ticketNo.getText() + "|" + e.customer_mobile.getText() + "|"
                + e.etrListview.getCount() + "|" + e.rescheduleText.getVisibility());
        e.submitETR.performClick();
        // Submitting without an ETR choice is refused with a toast.
        assertEquals("Please Select Valid ETR.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Position 3 of the ETR spinner is the 8-hour choice, as the message below shows.
        TicketCreateTest.pick(e.etrSpn, 3);
        e.submitETR.performClick();
        confirm();
        // Waits for the first SMS row as well as the dialog, so the message text can be read.
        StandIn.until(() -> dialogText().contains("successfully") && backend.table("sms_log").size() == 1);
        assertEquals("ETR of 8 hours saved successfully. | OK", dialogText());
        assertEquals("Your ticket 700101 will be resolved within 8 hours by Asha Mehta.", backend.first("sms_log", "MOBILE", "9825000001").get("TEXT"));
        // Closing the success dialog reopens the open tickets list, taken up by next().
        confirm();

        BulkRetailOpenTicketActivity again = next(BulkRetailOpenTicketActivity.class);
        StandIn.until(() -> again.ticketData != null);
        assertEquals("8 Hr", text(row(again.openTicketsListview, 0), R.id.ticketETR));
        EtrActivity e2 = etrOf(again);
        // Once an ETR is set, submitting is hidden and only rescheduling remains.
        assertEquals(View.GONE, e2.submitETR.getVisibility());
        e2.rescheduleText.performClick();
        confirm();
        // Rescheduling sends a second SMS, so the count reaches 2.
        StandIn.until(() -> dialogText().contains("successfully") && backend.table("sms_log").size() == 2);
        assertEquals("Y|", backend.first("tickets", "MSO_REQ_NO", "700101").get("IS_RESHEDULE") + "|"
                + backend.first("tickets", "MSO_REQ_NO", "700101").get("ETR"));
    }

    /** A ticket passed on to another engineer: his ETR screen lists none of the last one's ETRs, and he gives his own. */
    @Test
    public void theNextEngineerGivesHisOwnETR() throws Exception {
        // DEMO transfers ticket 700101 to Ravi Shah first.
        row(openList().openTicketsListview, 0).findViewById(R.id.transferLayout).performClick();
        confirm();
        TransferTicketActivity t = next(TransferTicketActivity.class);
        TicketDPOutageTest.choose(t.assignTo_spn, "Ravi Shah");
        t.transferText.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("successfully"));
        // The session now holds RAVI's ids, so the list opened next is his.
        StandIn.signIn("RAVI");
        row(openList().openTicketsListview, 0).findViewById(R.id.acceptLayout).performClick();
        confirm();
        // Acceptance is written in the background, so the ETR screen is opened only once it is
        // stored.
        StandIn.until(() -> "Y".equals(backend.first("tickets", "MSO_REQ_NO", "700101").get("IS_ACCEPTED")));
        row(openList().openTicketsListview, 0).findViewById(R.id.viewLayout1).performClick();
        EtrActivity e = next(EtrActivity.class);
        // The ETR history card stays hidden for the new engineer, who can submit.
        assertEquals(View.GONE + "|" + View.VISIBLE, e.etrhistoryCardview.getVisibility() + "|" + e.submitETR.getVisibility());
        TicketCreateTest.pick(e.etrSpn, 3);
        e.submitETR.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("successfully"));
        assertEquals("ETR of 8 hours saved successfully. | OK", dialogText());
    }

    @Test
    public void resolveATicketWithTheCustomersOTP() throws Exception {
        BulkRetailOpenTicketActivity s = openList();
        row(s.openTicketsListview, 0).findViewById(R.id.updateCard).performClick();
        confirm();
        NewUpdateTicketActivity u = next(NewUpdateTicketActivity.class);
        // The status spinner and the main layout both fill from background loads.
        StandIn.until(() -> u.ticketstatusSpinner.getCount() == 3 && u.mainLayOut.getVisibility() == View.VISIBLE);
        // Each pick loads the next spinner's choices, so every pick is followed by a wait for its
        // count.
        TicketCreateTest.pick(u.ticketstatusSpinner, 2);
        StandIn.until(() -> u.resolutionCatSpn.getCount() == 3);
        TicketCreateTest.pick(u.resolutionCatSpn, 1);
        StandIn.until(() -> u.resolutionDescSpn.getCount() == 3);
        TicketCreateTest.pick(u.resolutionDescSpn, 2);
        TicketCreateTest.pick(u.otpSelectSpn, 1);
        u.otpEdtText.setText("1111");
        u.verifyOtpText.performClick();
        // A wrong OTP is refused with a toast and the ticket is not updated.
        assertEquals("Invalid OTP", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        u.otpEdtText.setText("4821");
        u.verifyOtpText.performClick();
        // The right OTP raises a dialog that must be answered before the notes are typed.
        confirm();
        u.retailTicketNotes.setText("patch cord changed");
        u.updateTicketText.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("updated successfully") && backend.table("sms_log").size() == 1);

        assertEquals("Ticket 700101 updated successfully. | OK", dialogText());
        Map<String, String> t = backend.first("tickets", "MSO_REQ_NO", "700101");
        // The notes are stored in upper case, as "PATCH CORD CHANGED".
        assertEquals("6|1|12|PATCH CORD CHANGED", t.get("STATUS_ID") + "|" + t.get("RES_CATEGORY_ID") + "|" + t.get("RES_DESC_ID") + "|" + t.get("NOTES"));
        assertEquals("Your ticket 700101 has been resolved.", backend.table("sms_log").get(0).get("TEXT"));
        confirm();
        BulkRetailOpenTicketActivity after = next(BulkRetailOpenTicketActivity.class);
        StandIn.until(() -> after.ticketData != null);
        // The resolved ticket leaves the list, so one ticket remains.
        assertEquals("Ticket Count [ 1 ]", after.ticketCount.getText().toString());
    }

    @Test
    public void transferATicketToAnotherEngineer() throws Exception {
        BulkRetailOpenTicketActivity s = openList();
        row(s.openTicketsListview, 1).findViewById(R.id.transferLayout).performClick();
        confirm();
        TransferTicketActivity t = next(TransferTicketActivity.class);
        StandIn.until(() -> t.assignTo_spn.getAdapter() != null);
        // The transfer screen preselects the team and the current assignee, so the first transfer
        // targets Ravi Shah again.
        assertEquals("North Field Team|RAVI SHAH", ((Map<?, ?>) t.staffGroup_spn.getSelectedItem()).get("TEAM_NAME") + "|" + t.assignTo_spn.getText());
        t.transferText.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("already"));
        // Only the message part before " | " is compared; the button text follows it.
        assertEquals("Ticket 700103 is already assigned to Ravi Shah.", dialogText().split(" \\| ")[0]);
        confirm();
        TicketDPOutageTest.choose(t.assignTo_spn, "Kiran Desai");
        t.transferNotesEdtText.setText("customer in east area");
        t.transferText.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("successfully"));

        assertEquals("Ticket 700103 assigned to Kiran Desai successfully. | OK", dialogText());
        Map<String, String> ticket = backend.first("tickets", "MSO_REQ_NO", "700103");
        // The ticket moves to executive 103 unaccepted, keeps Ravi Shah as its last executive and
        // stores the upper-cased notes as its transfer reason.
        assertEquals("103|N|Ravi Shah|CUSTOMER IN EAST AREA", ticket.get("EXECUTIVE_ID") + "|" + ticket.get("IS_ACCEPTED") + "|"
                + ticket.get("LAST_EXECUTIVE") + "|" + ticket.get("TRAN_REASON_ID"));
    }

    /** The texts of a showing dialog that holds that text, or null. */
    static String shown(String part) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Dialogs that are no longer showing count as empty text, so only visible dialogs can
            // match.
            String t = d.isShowing() ? LaunchRun.texts(d.getWindow().getDecorView()) : "";
            if (t.contains(part)) {
                return t;
            }
        }
        // No showing dialog holds the text.
        return null;
    }

    /** The row of a spinner whose column has that value. */
    static int indexOf(android.widget.Spinner s, String column, String value) {
        for (int i = 0; i < s.getCount(); i++) {
            // Each spinner item is a Map of columns; value.equals also copes with a null column.
            if (value.equals(((Map<?, ?>) s.getItemAtPosition(i)).get(column))) {
                return i;
            }
        }
        // No item has that value in that column.
        return -1;
    }

    @Test
    public void updateATicketWithTheMaterialUsed() throws Exception {
        BulkRetailOpenTicketActivity s = openList();
        row(s.openTicketsListview, 0).findViewById(R.id.updateCard).performClick();
        confirm();
        NewUpdateTicketActivity u = next(NewUpdateTicketActivity.class);
        // Waits for the status, material type and material spinners, since all three load in the
        // background.
        StandIn.until(() -> u.ticketstatusSpinner.getCount() == 3 && u.selectTypeSpn.getCount() > 1 && u.selectMaterialSpn.getCount() > 1);
        TicketCreateTest.pick(u.ticketstatusSpinner, 1);
        StandIn.until(() -> u.ticketstatusReasonSpinner.getCount() == 3);
        TicketCreateTest.pick(u.ticketstatusReasonSpinner, 2);
        // Type and material are picked by column value so the test does not depend on their order.
        TicketCreateTest.pick(u.selectTypeSpn, indexOf(u.selectTypeSpn, "MATERIAL_TYPE", "CABLE"));
        TicketCreateTest.pick(u.selectMaterialSpn, indexOf(u.selectMaterialSpn, "ITEM_CODE", "2000000102"));
        StandIn.until(() -> u.materialListview.getAdapter() != null && u.materialListview.getCount() == 1);
        // Ticks the one lot with a quantity of 5, and the dialog's button adds it to the cart.
        StandIn.tickFirstLot(u.materialListview, R.id.m_Name, "5").findViewById(R.id.btn).performClick();
        assertEquals("1", u.count_text.getText().toString());
        u.updateTicketText.performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        // Waits for the consumption row of SR 5001 as well as the success dialog.
        StandIn.until(() -> !backend.where("material_consumption", "REF_ID", "5001").isEmpty() && shown("updated successfully") != null);

        // The success dialog also reports that feedback was saved.
        assertEquals("Ticket 700101 updated successfully.\nFeedback saved. | OK", shown("updated successfully"));
        assertEquals("5|MATERIAL AWAITED", backend.first("tickets", "MSO_REQ_NO", "700101").get("STATUS_ID") + "|"
                + backend.first("tickets", "MSO_REQ_NO", "700101").get("NOTES"));
        assertEquals("2000000102|LOT102|5", backend.first("material_consumption", "REF_ID", "5001").get("ITEM_CODE") + "|"
                + backend.first("material_consumption", "REF_ID", "5001").get("LOT_NO") + "|"
                + backend.first("material_consumption", "REF_ID", "5001").get("QUANTITY"));
    }

    @Test
    public void theSameLotIsNotAddedTwice() throws Exception {
        row(openList().openTicketsListview, 0).findViewById(R.id.updateCard).performClick();
        confirm();
        NewUpdateTicketActivity u = next(NewUpdateTicketActivity.class);
        StandIn.until(() -> u.selectTypeSpn.getCount() > 1 && u.selectMaterialSpn.getCount() > 1);
        TicketCreateTest.pick(u.selectTypeSpn, indexOf(u.selectTypeSpn, "MATERIAL_TYPE", "CABLE"));
        TicketCreateTest.pick(u.selectMaterialSpn, indexOf(u.selectMaterialSpn, "ITEM_CODE", "2000000102"));
        StandIn.until(() -> u.materialListview.getAdapter() != null && u.materialListview.getCount() == 1);
        StandIn.tickFirstLot(u.materialListview, R.id.m_Name, "5").findViewById(R.id.btn).performClick();
        // A second tick of the same lot, now with 3, is refused and the cart keeps one entry.
        StandIn.tickFirstLot(u.materialListview, R.id.m_Name, "3").findViewById(R.id.btn).performClick();
        assertEquals("This Material Already In Cart.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("1", u.count_text.getText().toString());
    }

    /** Raises DP outage 700106 on DP 1, accepts it with an ETR of 4 hours and lists it. */
    static BulkRetailOpenTicketActivity openAcceptedDPOutage() throws Exception {
        TicketDashboardTest.raiseDPOutage("1");
        // Backend calls accept SR 5006 as executive 101 and give it a 4-hour ETR, as the app
        // would.
        TicketDashboardTest.call("Accept_SR_Request", "SRV_REQ_ID", "5006", "EXECUTIVE_ID", "101", "USERNAME", "DEMO");
        TicketDashboardTest.call("Update_SR_ETR", "SRV_REQ_ID", "5006", "EXECUTIVE_ID", "101", "ETR", "4", "USERNAME", "DEMO");
        BulkRetailOpenTicketActivity s = openList();
        s.dpoutageBtn.performClick();
        // The DP outage tab loads in the background; one listed ticket means it has arrived.
        StandIn.until(() -> s.ticketCount.getText().toString().equals("Ticket Count [ 1 ]"));
        return s;
    }

    @Test
    public void aDPOutageWithCustomerTicketsKeptInProgressIsConfirmed() throws Exception {
        BulkRetailOpenTicketActivity s = openAcceptedDPOutage();
        row(s.openTicketsListview, 0).findViewById(R.id.updateCard).performClick();
        confirm();
        NewUpdateTicketActivity u = next(NewUpdateTicketActivity.class);
        // For a DP outage the screen also shows how many customer tickets hang on it.
        StandIn.until(() -> u.ticketstatusSpinner.getCount() == 3 && u.customerTicketCountText.getVisibility() == View.VISIBLE);
        TicketCreateTest.pick(u.ticketstatusSpinner, 1);
        // The DP outage's status reason spinner fills with two entries.
        StandIn.until(() -> u.ticketstatusReasonSpinner.getCount() == 2);
        TicketCreateTest.pick(u.ticketstatusReasonSpinner, 1);
        u.updateTicketText.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("updated successfully"));

        assertEquals("Ticket 700106 updated successfully. | OK", dialogText());
        assertEquals("5", backend.first("tickets", "MSO_REQ_NO", "700106").get("STATUS_ID"));
    }

    @Test
    public void resolvingADPOutageResolvesItsCustomersTickets() throws Exception {
        BulkRetailOpenTicketActivity s = openAcceptedDPOutage();
        View dp = row(s.openTicketsListview, 0);
        // The row shows the outage's DP name and its 4-hour ETR.
        assertEquals("Ticket #   700106|NAVRANGPURA DP 1|4 Hr", text(dp, R.id.r_ticket_no) + "|" + text(dp, R.id.nameText) + "|" + text(dp, R.id.ticketETR));
        dp.findViewById(R.id.updateCard).performClick();
        confirm();
        NewUpdateTicketActivity u = next(NewUpdateTicketActivity.class);
        StandIn.until(() -> u.ticketstatusSpinner.getCount() == 3 && u.customerTicketCountText.getVisibility() == View.VISIBLE);
        // One customer ticket, 700101, is linked to this outage.
        assertEquals("Customer Ticket Count : 1", u.customerTicketCountText.getText().toString());
        TicketCreateTest.pick(u.ticketstatusSpinner, 2);
        StandIn.until(() -> u.resolutionCatSpn.getCount() == 3);
        TicketCreateTest.pick(u.resolutionCatSpn, 1);
        StandIn.until(() -> u.resolutionDescSpn.getCount() == 3);
        TicketCreateTest.pick(u.resolutionDescSpn, 1);
        u.updateTicketText.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("customer tickets"));

        assertEquals("1 customer tickets of DP outage 700106 updated successfully. | OK", dialogText());
        // Resolving the outage puts both it and its customer ticket 700101 at status 6.
        assertEquals("6|6", backend.first("tickets", "MSO_REQ_NO", "700106").get("STATUS_ID") + "|"
                + backend.first("tickets", "MSO_REQ_NO", "700101").get("STATUS_ID"));
    }
}
