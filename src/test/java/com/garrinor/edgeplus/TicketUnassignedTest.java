/*
 * Tests the unassigned-ticket list and its three row actions: assign to self, assign to an
 * engineer as supervisor RAVI, and transfer to another team. Each action is confirmed on a
 * SweetAlertDialog, and confirming the result dialog leaves a list whose count has dropped from 2
 * to 1. The backend row for ticket 700104 is then checked for its executive and team ids. There is
 * no @Before method; each test signs in itself, as the default user or as RAVI.
 */
package com.garrinor.edgeplus;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.garrinor.edgeplus.TicketBulkTest.row;
import static com.garrinor.edgeplus.StandIn.next;
import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.TicketRetailCreateTest.confirm;
import static com.garrinor.edgeplus.TicketRetailCreateTest.dialogText;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TicketUnassignedTest extends AppTest {
    @Rule
    public TestRule spinners = StandIn.realSpinners();

    static ViewUnassignedTicketActivity openList() throws Exception {
        ViewUnassignedTicketActivity s = open(ViewUnassignedTicketActivity.class, "Unassigned Tickets");
        // ticketData is set once the list has loaded, and only then are counts and rows read.
        StandIn.until(() -> s.ticketData != null);
        return s;
    }

    @Test
    public void filterAndAssignToSelf() throws Exception {
        StandIn.signIn();
        ViewUnassignedTicketActivity s = openList();
        assertEquals("Ticket Count [ 2 ]", s.ticketCount.getText().toString());
        // A number with no match empties the list, and typing 700104 narrows it to that one
        // ticket.
        s.search_ticket.setText("700999");
        StandIn.until(() -> s.unassignopenTicketsListview.getAdapter().getItemCount() == 0);
        s.search_ticket.setText("700104");
        StandIn.until(() -> s.unassignopenTicketsListview.getAdapter().getItemCount() == 1);
        // The assign-to-me layout asks for confirmation first, which confirm() presses.
        row(s.unassignopenTicketsListview, 0).findViewById(R.id.assignToMeLayout).performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("Successfully"));
        assertEquals("Assign Successfully. | OK", dialogText());
        // Closing the success dialog reloads the same screen's list, now holding one ticket.
        confirm();
        StandIn.until(() -> s.ticketCount.getText().toString().equals("Ticket Count [ 1 ]"));
        // The ticket goes to executive 101 with IS_ACCEPTED still N.
        assertEquals("101|N", backend.first("tickets", "MSO_REQ_NO", "700104").get("EXECUTIVE_ID") + "|"
                + backend.first("tickets", "MSO_REQ_NO", "700104").get("IS_ACCEPTED"));
    }

    @Test
    public void aSupervisorAssignsToAnEngineer() throws Exception {
        TransferTicketActivity t = openTransferAsSupervisor();
        t.transferText.performClick();
        // A transfer before any team is picked is refused by toast.
        assertEquals("Plese Select Valid Team.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        TicketCreateTest.pick(t.staffGroup_spn, 1);
        StandIn.until(() -> t.assignTo_spn.getAdapter() != null);
        // choose taps the entry through the field's item-click listener, as picking from the list
        // would.
        TicketDPOutageTest.choose(t.assignTo_spn, "Kiran Desai");
        t.transferText.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("successfully"));
        assertEquals("Ticket 700104 assigned to Kiran Desai successfully. | OK", dialogText());
        confirm();
        // Confirming the result dialog starts a new list activity, taken with next, whose count is
        // then 1.
        ViewUnassignedTicketActivity after = next(ViewUnassignedTicketActivity.class);
        StandIn.until(() -> after.ticketCount.getText().toString().equals("Ticket Count [ 1 ]"));
        Map<String, String> ticket = backend.first("tickets", "MSO_REQ_NO", "700104");
        assertEquals("103|11", ticket.get("EXECUTIVE_ID") + "|" + ticket.get("TEAM_ID"));
    }

    /** Signs in as the supervisor RAVI and opens the first unassigned ticket's transfer screen. */
    static TransferTicketActivity openTransferAsSupervisor() throws Exception {
        StandIn.signIn("RAVI");
        ViewUnassignedTicketActivity s = openList();
        // After confirmation, the first row's assign-to-engineer layout leads to
        // TransferTicketActivity, and a team list with more than one entry marks it as loaded.
        row(s.unassignopenTicketsListview, 0).findViewById(R.id.assignToExeLayout).performClick();
        confirm();
        TransferTicketActivity t = next(TransferTicketActivity.class);
        StandIn.until(() -> t.staffGroup_spn.getCount() > 1);
        return t;
    }

    @Test
    public void aNameTypedOverThePickedEngineerIsRefused() throws Exception {
        TransferTicketActivity t = openTransferAsSupervisor();
        TicketCreateTest.pick(t.staffGroup_spn, 1);
        TicketDPOutageTest.choose(t.assignTo_spn, "Kiran Desai");
        // Typing another name over the picked engineer makes the text disagree with the pick, so
        // transfer is refused and EXECUTIVE_ID stays empty.
        t.assignTo_spn.setText("Meena Joshi");
        t.transferText.performClick();
        assertEquals("Invalid Engineer.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", backend.first("tickets", "MSO_REQ_NO", "700104").get("EXECUTIVE_ID"));
    }

    @Test
    public void transferToAnotherTeam() throws Exception {
        StandIn.signIn();
        ViewUnassignedTicketActivity s = openList();
        row(s.unassignopenTicketsListview, 0).findViewById(R.id.transferLayout).performClick();
        confirm();
        TransferTicketActivity t = next(TransferTicketActivity.class);
        // Team type position 1 loads three staff groups, and group 2 then loads two engineers into
        // the auto-complete field.
        StandIn.until(() -> t.teamTypeSpn.getCount() == 2);
        TicketCreateTest.pick(t.teamTypeSpn, 1);
        StandIn.until(() -> t.staffGroup_spn.getCount() == 3);
        TicketCreateTest.pick(t.staffGroup_spn, 2);
        StandIn.until(() -> t.assignTo_spn.getAdapter() != null && t.assignTo_spn.getAdapter().getCount() == 2);
        TicketDPOutageTest.choose(t.assignTo_spn, "Meena Joshi");
        t.transferNotesEdtText.setText("customer shifted to surat");
        t.transferText.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("successfully"));
        assertEquals("Ticket 700104 assigned to Meena Joshi successfully. | OK", dialogText());
        confirm();
        ViewUnassignedTicketActivity after = next(ViewUnassignedTicketActivity.class);
        StandIn.until(() -> after.ticketCount.getText().toString().equals("Ticket Count [ 1 ]"));
        // Meena Joshi is stored as executive 104 in team 12, so the ticket has moved to team 12.
        assertEquals("104|12", backend.first("tickets", "MSO_REQ_NO", "700104").get("EXECUTIVE_ID") + "|"
                + backend.first("tickets", "MSO_REQ_NO", "700104").get("TEAM_ID"));
    }
}
