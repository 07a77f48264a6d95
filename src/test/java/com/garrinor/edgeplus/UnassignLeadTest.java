/*
 * Robolectric tests of the unassigned-lead list, signed in as one executive. The list shows a
 * count, filters by mobile number and offers row actions: taking a lead, assigning it to an
 * executive, or updating a returned lead. Each action ends in dialogs that are answered with yes,
 * then in a new list screen, and the backend rows are checked afterwards.
 */
package com.garrinor.edgeplus;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garrinor.edgeplus.AssignLeadTest.dialogText;
import static com.garrinor.edgeplus.AssignLeadTest.rows;
import static com.garrinor.edgeplus.AssignLeadTest.tapRow;
import static com.garrinor.edgeplus.AssignLeadTest.yes;
import static com.garrinor.edgeplus.StandIn.next;
import static com.garrinor.edgeplus.StandIn.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnassignLeadTest extends AppTest {

    @Before
    public void setUp() {
        StandIn.signIn("RAVI");
    }

    @Test
    public void unassignedLeadsAreTakenAndAssigned() throws Exception {
        UnassignLeadActivity list = open(UnassignLeadActivity.class, "Unassigned Lead");
        // Two leads are unassigned before any filter is typed.
        assertEquals("Lead Count [ 2 ]", list.leadCount.getText().toString());
        list.search_mobile.setText("9824000110");
        // Typing the mobile number filters the list as it is typed, with no search button.
        StandIn.until(() -> list.unassignLeadListview.getAdapter().getItemCount() == 1);
        assertEquals("Lead # 5010", rows(list.unassignLeadListview).split(" \\| ")[0]);
        list.search_mobile.setText("");
        StandIn.until(() -> list.unassignLeadListview.getAdapter().getItemCount() == 2);
        // After the filter is cleared both leads come back, and lead 5005 is listed first, so row
        // 0 below acts on it.
        assertEquals("Lead # 5005", rows(list.unassignLeadListview).split(" \\| ")[0]);

        // Tapping the row's assign-to-me layout gives the lead to the signed-in executive.
        tapRow(list.unassignLeadListview, 0, R.id.leadAssignToMeLayout);
        StandIn.until(() -> dialogText().contains("Assign Successfully."));
        yes();
        // The count is awaited, not just the dialog, because the list reloads after yes.
        StandIn.until(() -> list.leadCount.getText().toString().equals("Lead Count [ 1 ]"));
        assertEquals("102", backend.first("leads", "LEAD_ID", "5005").get("EXECUTIVE_ID"));

        // Row 0 is now lead 5010, the only one left.
        tapRow(list.unassignLeadListview, 0, R.id.lead_assignToExeLayout);
        LeadAssignToExecutiveActivity assign = next(LeadAssignToExecutiveActivity.class);
        // Choosing a staff group loads its executives into exeList, which has to exist before the
        // assign-to spinner is picked.
        assign.leadStaffGroup_spn.setSelection(1);
        StandIn.until(() -> assign.exeList != null);
        AssignLeadTest.pickFirst(assign.leadAssignTo_spn);
        assign.reAssignText.performClick();
        // The first yes confirms the assignment and the second answers the success dialog, which
        // starts a new list screen.
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        yes();
        UnassignLeadActivity after = next(UnassignLeadActivity.class);
        // An empty list shows a count of zero and makes noData visible.
        assertEquals("Lead Count [ 0 ]|" + View.VISIBLE, after.leadCount.getText() + "|" + after.noData.getVisibility());
        assertEquals("101", backend.first("leads", "LEAD_ID", "5010").get("EXECUTIVE_ID"));
    }

    @Test
    public void returnedLeadIsUpdatedAndLeavesTheList() throws Exception {
        UnassignLeadActivity list = open(UnassignLeadActivity.class, "Unassigned Lead");
        // The returned-leads toggle switches the list to returned leads and hides the status
        // layout.
        list.returnLeadBtn.performClick();
        StandIn.until(() -> rows(list.unassignLeadListview).contains("Kiran Desai"));
        assertEquals("Lead Count [ 1 ]|" + View.GONE, list.leadCount.getText() + "|" + list.leadStatusLayout.getVisibility());
        tapRow(list.unassignLeadListview, 0, R.id.updateLeadLayout);

        UpdateLeadActivity form = next(UpdateLeadActivity.class);
        StandIn.until(() -> form.statusReasonLayout.getVisibility() == View.VISIBLE);
        form.updateLeadText.performClick();
        // An update without a status reason is refused with a toast before any request.
        assertEquals("Please select valid status reason", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.leadstatusReasonSpinner.setSelection(1);
        // Selecting row 1 sets statusReasonCode to FOLLOW_UP, which is awaited before updating.
        StandIn.until(() -> form.statusReasonCode.equals("FOLLOW_UP"));
        form.updateLeadText.performClick();
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        yes();

        UnassignLeadActivity after = next(UnassignLeadActivity.class);
        // The new list screen keeps the returned-leads toggle checked.
        assertEquals(true, after.returnLeadBtn.isChecked());
        assertEquals("Lead Count [ 0 ]", after.leadCount.getText().toString());
        // After the update the lead's RETURNED flag is N, which is why it leaves the list.
        assertEquals("N", backend.first("leads", "LEAD_ID", "5007").get("RETURNED"));
    }
}
