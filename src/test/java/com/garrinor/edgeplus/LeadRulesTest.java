/*
 * Robolectric tests of lead rules by user level. update signs in the default user, filters the
 * assigned list to one lead and opens it through its row's update card. A level "1" executive
 * giving the wrong-area reason sends the lead back, so his list shrinks to one and supervisor RAVI
 * sees two returned leads; a lead kept OPEN saves with that status; and level "1" sees unassigned
 * rows without an assign action.
 */
package com.garrinor.edgeplus;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garrinor.edgeplus.AssignLeadTest.dialogText;
import static com.garrinor.edgeplus.AssignLeadTest.rows;
import static com.garrinor.edgeplus.AssignLeadTest.tapRow;
import static com.garrinor.edgeplus.AssignLeadTest.yes;
import static com.garrinor.edgeplus.StandIn.next;
import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.StandIn.signIn;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LeadRulesTest extends AppTest {

    /** DEMO's lead opened from the assigned list by its row's update card. */
    static UpdateLeadActivity update(String leadId) throws Exception {
        signIn();
        AssignLeadActivity list = open(AssignLeadActivity.class, "Assign Lead");
        list.search_lead.setText(leadId);
        // The search filters asynchronously, so the wait for exactly one row shows the lead was
        // found before row 0 is tapped.
        StandIn.until(() -> list.assignLeadListview.getAdapter().getItemCount() == 1);
        // The tap goes to the update card inside row 0, not to the row itself.
        tapRow(list.assignLeadListview, 0, R.id.updateLeadLayout);
        return next(UpdateLeadActivity.class);
    }

    /** A level "1" executive's reason that returns the lead: it leaves his list and reaches the supervisor's returned leads. */
    @Test
    public void wrongAreaReturnsTheLeadToItsTeam() throws Exception {
        UpdateLeadActivity form = update("5002");
        // Both the preset reason code and the four-entry reason list load asynchronously and are
        // awaited before either is read or changed.
        StandIn.until(() -> form.statusReasonCode.equals("FOLLOW_UP") && form.leadstatusReasonSpinner.getCount() == 4);
        // the follow-up date shows in India time, as the service gives it
        assertEquals("20/12/2026 11:00:00", UpdateLeadActivity.leadfollowupEdtText.getText().toString());
        // Position 3 of the reason list is the wrong-area reason, as the next wait confirms.
        form.leadstatusReasonSpinner.setSelection(3);
        StandIn.until(() -> form.statusReasonCode.equals("WRONG_AREA"));
        form.updateLeadText.performClick();
        // The first yes confirms the update; the second, after the success message, closes it and
        // returns to the assigned list.
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        yes();
        AssignLeadActivity mine = next(AssignLeadActivity.class);
        // Count 1 shows lead 5002 has left the executive's list.
        assertEquals("Lead Count [ 1 ]", mine.leadCount.getText().toString());

        // Signing in as RAVI switches to the supervisor, whose returned leads should now hold
        // 5002.
        signIn("RAVI");
        UnassignLeadActivity team = open(UnassignLeadActivity.class, "Unassigned Lead");
        team.returnLeadBtn.performClick();
        StandIn.until(() -> rows(team.unassignLeadListview).contains("Lead # 5002"));
        assertEquals("Lead Count [ 2 ]", team.leadCount.getText().toString());
    }

    /** A lead kept OPEN saves. */
    @Test
    public void openLeadIsSaved() throws Exception {
        UpdateLeadActivity form = update("5001");
        form.updateLeadText.performClick();
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        // The stored status is read from the backend, not the screen.
        assertEquals("OPEN", backend.first("leads", "LEAD_ID", "5001").get("STATUS"));
        yes();
    }

    /** Level "1" may not assign: the unassigned rows offer no action. */
    @Test
    public void levelOneCannotAssign() throws Exception {
        signIn();
        UnassignLeadActivity list = open(UnassignLeadActivity.class, "Unassigned Lead");
        // Level "1" still sees three unassigned leads, but none of the rows carries an ASSIGN
        // action.
        assertEquals("Lead Count [ 3 ]", list.leadCount.getText().toString());
        assertEquals(false, rows(list.unassignLeadListview).contains("ASSIGN"));
        assertEquals(View.VISIBLE, list.leadStatusLayout.getVisibility());
    }
}
