/*
 * Robolectric tests of the lead dashboard as seen by supervisor RAVI. Before a view is picked the
 * six totals are zero with three list rows; the executive view counts 8 leads with a row and pie
 * per executive; the branch-unit view, after the second branch is chosen, counts 10. totals and
 * pie turn the screen's counts and a row's chart into strings to compare.
 */
package com.garrinor.edgeplus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garrinor.edgeplus.AssignLeadTest.rows;
import static com.garrinor.edgeplus.StandIn.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LeadDashboardTest extends AppTest {

    @Before
    public void setUp() {
        StandIn.signIn("RAVI");
    }

    static String totals(LeadDashboardActivity d) {
        // Order is total, open, in progress, closed, refused and converted to CAF.
        return d.totalLeadText.getText() + " " + d.openLeadTxt.getText() + " " + d.inprogressTxt.getText() + " " + d.closeTxt.getText()
                + " " + d.refusedTxt.getText() + " " + d.cafTxt.getText();
    }

    /** The pie of a row: its slices' values. */
    static String pie(RecyclerView list, int position) {
        StringBuilder sb = new StringBuilder();
        // findViewHolderForAdapterPosition only returns holders for rows already bound, so the
        // asked position must be laid out.
        for (PieEntry e : ((PieChart) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lead_mChart))
                .getData().getDataSet().getEntries()) {
            // Slice values are cut to whole numbers before joining.
            sb.append((int) e.getValue()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void threeViewsCountTheTeamsLeads() throws Exception {
        LeadDashboardActivity d = open(LeadDashboardActivity.class, "Lead Dashboard");
        assertEquals("0 0 0 0 0 0|" + View.VISIBLE + "|3", totals(d) + "|" + d.totalLeadCardview.getVisibility() + "|"
                + d.leaddashboardListview.getAdapter().getItemCount());

        d.leadExeBtn.performClick();
        StandIn.until(() -> d.totalLeadText.getText().toString().equals("8"));
        assertEquals("8 2 2 2 1 1", totals(d));
        String asha = "Open [ 1 ] | Closed [ 2 ] | In Progress [ 1 ] | Refused [ 1 ] | Convert To CAF [ 1 ] | Asha Mehta [ E1001 ]";
        assertEquals(asha, rows(d.leaddashboardListview).substring(0, asha.length()));
        // Slices run open, in progress, closed, refused, CAF: Asha's Open 1, In Progress 1, Closed
        // 2, Refused 1, CAF 1 give "1 1 2 1 1".
        assertEquals("1 1 2 1 1", pie(d.leaddashboardListview, 0));
        assertEquals("1 1 0 0 0", pie(d.leaddashboardListview, 2));

        d.leadBranchUnit.performClick();
        // The branch list and the branch-unit totals load asynchronously, so both are awaited
        // before a branch is chosen.
        StandIn.until(() -> d.branchSpinner.getAdapter() != null && d.totalLeadText.getText().toString().equals("10"));
        d.branchSpinner.setSelection(1);
        StandIn.until(() -> d.branchSpinner.getSelectedItemPosition() == 1);
        // The loading dialog must be gone so the totals read below are those of the chosen branch.
        StandIn.until(() -> !AssignLeadTest.dialogText().contains("Loading"));
        assertEquals("10 4 2 2 1 1|2", totals(d) + "|" + d.leaddashboardListview.getAdapter().getItemCount());
        // A limit of 6 keeps the rest of the row texts as the sixth piece, whose first 28
        // characters are the branch and unit.
        assertEquals("AHMEDABAD WEST | NAVRANGPURA", rows(d.leaddashboardListview).split(" \\| ", 6)[5].substring(0, 28));
    }
}
