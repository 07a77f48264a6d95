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

    /** A level "1" executive's reason that returns the lead: it leaves his list and reaches the supervisor's returned leads. */
    @Test
    public void wrongAreaReturnsTheLeadToItsTeam() throws Exception {
        signIn();
        AssignLeadActivity list = open(AssignLeadActivity.class, "Assign Lead");
        list.search_lead.setText("5002");
        StandIn.until(() -> list.assignLeadListview.getAdapter().getItemCount() == 1);
        tapRow(list.assignLeadListview, 0, R.id.updateLeadLayout);
        UpdateLeadActivity form = next(UpdateLeadActivity.class);
        StandIn.until(() -> form.statusReasonCode.equals("FOLLOW_UP") && form.leadstatusReasonSpinner.getCount() == 4);
        form.leadstatusReasonSpinner.setSelection(3);
        StandIn.until(() -> form.statusReasonCode.equals("WRONG_AREA"));
        form.updateLeadText.performClick();
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        yes();
        AssignLeadActivity mine = next(AssignLeadActivity.class);
        assertEquals("Lead Count [ 1 ]", mine.leadCount.getText().toString());

        signIn("RAVI");
        UnassignLeadActivity team = open(UnassignLeadActivity.class, "Unassigned Lead");
        team.returnLeadBtn.performClick();
        StandIn.until(() -> rows(team.unassignLeadListview).contains("Lead # 5002"));
        assertEquals("Lead Count [ 2 ]", team.leadCount.getText().toString());
    }

    /** A lead kept OPEN saves; its follow-up date reads back as it was picked (India time). */
    @Test
    public void openLeadKeepsItsFollowUpDate() throws Exception {
        signedIn("DEMO");
        Intent intent = new Intent().putExtra("LEAD_ID", "5001").putExtra("SCREEN", "ASSIGNLEAD").putExtra("type", "")
                .putExtra("title", "Assign Lead");
        UpdateLeadActivity form = Robolectric.buildActivity(UpdateLeadActivity.class, intent).setup().get();
        StandIn.until(() -> form.leadstatusSpinner.getAdapter() != null && form.lead_area.length() > 0);
        UpdateLeadActivity.leadfollowupEdtText.setText("24/12/2026 10:30:00");
        form.updateLeadText.performClick();
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        assertEquals("OPEN|2026-12-24T10:30:00+0530", StandIn.backend.first("leads", "LEAD_ID", "5001").get("STATUS") + "|"
                + StandIn.backend.first("leads", "LEAD_ID", "5001").get("FOLLOW_UP_DATE"));
        Robolectric.buildActivity(UpdateLeadActivity.class, intent).setup();
        StandIn.until(() -> UpdateLeadActivity.leadfollowupEdtText.length() > 0);
        assertEquals("24/12/2026 10:30:00", UpdateLeadActivity.leadfollowupEdtText.getText().toString());
    }

    /** Level "1" may not assign: the unassigned rows offer no action. */
    @Test
    public void levelOneCannotAssign() throws Exception {
        signIn();
        UnassignLeadActivity list = open(UnassignLeadActivity.class, "Unassigned Lead");
        assertEquals("Lead Count [ 3 ]", list.leadCount.getText().toString());
        assertEquals(false, rows(list.unassignLeadListview).contains("ASSIGN"));
        assertEquals(View.VISIBLE, list.leadStatusLayout.getVisibility());
    }
}
