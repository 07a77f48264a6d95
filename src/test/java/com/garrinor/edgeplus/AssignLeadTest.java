/*
 * Drives the lead screens under Robolectric. A signed-in user opens AssignLeadActivity and narrows
 * its list by lead number or mobile, then taps a row card and confirms the question. The test then
 * works the screen that opens, UpdateLeadActivity or LeadAssignToExecutiveActivity, and checks
 * both the shown texts and the rows the backend holds afterwards. The other test classes import
 * the static helpers rows, tapRow, yes, pickFirst and selected. tapRow depends on rows laying the
 * list out first, because a RecyclerView binds no view holders until it has been measured and laid
 * out.
 */
package com.garrinor.edgeplus;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Stream;

import static com.garrinor.edgeplus.StandIn.next;
import static com.garrinor.edgeplus.StandIn.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AssignLeadTest extends AppTest {

    /** The shown rows' texts; the list is laid out first. */
    static String rows(RecyclerView list) {
        // The width is exactly 1080 and the height is unspecified, so each row is measured at its
        // full height. The layout that follows then gives the rows view holders, which texts and
        // findViewHolderForAdapterPosition read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Before an adapter is set there is nothing to read, so the result is an empty string
        // rather than a failure.
        return list.getAdapter() == null ? "" : LaunchRun.texts(list);
    }

    /** Taps the view with this id in the list's row at position, then YES on the question. */
    static void tapRow(RecyclerView list, int position, int id) {
        rows(list);
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // which is why rows is called just above.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        // The tapped card shows a confirmation dialog, and its action goes on only after yes
        // presses that dialog's confirm button.
        yes();
    }

    /** Presses the confirm button of the dialog shown last (YES, OK). */
    static void yes() {
        // getLatestDialog is the most recently shown dialog, so callers press yes right after the
        // step that shows the dialog they mean.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.confirm_button).performClick();
    }

    static String dialogText() {
        return LoginActivityTest.dialogText();
    }

    @Test
    public void leadIsUpdatedFromTheAssignedList() throws Exception {
        StandIn.signIn();
        AssignLeadActivity list = open(AssignLeadActivity.class, "Assign Lead");
        // The default user has two leads here, and typing 5001 in the search box filters the list
        // down to one row.
        assertEquals("Lead Count [ 2 ]", list.leadCount.getText().toString());
        list.search_lead.setText("5001");
        StandIn.until(() -> list.assignLeadListview.getAdapter().getItemCount() == 1);
        // The row text is split on " | ", and its first field is the lead number.
        assertEquals("Lead # 5001", rows(list.assignLeadListview).split(" \\| ")[0]);
        tapRow(list.assignLeadListview, 0, R.id.updateLeadLayout);

        UpdateLeadActivity form = next(UpdateLeadActivity.class);
        // Each of these seven spinners gets its adapter from its own load, so the form is read
        // only once all of them have one.
        StandIn.until(() -> Stream.of(form.lead_title, form.lead_source_spn, form.lead_Category_spn, form.lead_priority_spn,
                form.lead_planSpeed_spn, form.lead_plan_validity, form.leadstatusSpinner).allMatch(s -> s.getAdapter() != null));
        // Every field is joined into one string, so a mismatch shows all the values at once.
        assertEquals("Mr|NIKHIL|WALK IN|HOME|HIGH|100 Mbps|3 Months|OPEN|NAVRANGPURA", selected(form.lead_title) + "|"
                + form.lead_first_name.getText() + "|" + selected(form.lead_source_spn) + "|" + selected(form.lead_Category_spn) + "|"
                + selected(form.lead_priority_spn) + "|" + selected(form.lead_planSpeed_spn) + "|" + selected(form.lead_plan_validity)
                + "|" + selected(form.leadstatusSpinner) + "|" + form.lead_area.getText());
        // Status position 1 makes the reason layout appear, and the saved status becomes
        // IN_PROGRESS, as checked below.
        form.leadstatusSpinner.setSelection(1);
        StandIn.until(() -> form.statusReasonLayout.getVisibility() == View.VISIBLE);
        form.leadstatusReasonSpinner.setSelection(1);
        // Waits for the reason spinner's listener to set statusReasonCode before the update is
        // pressed.
        StandIn.until(() -> form.statusReasonCode.equals("FOLLOW_UP"));
        form.updateLeadText.performClick();
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        assertEquals("IN_PROGRESS", backend.first("leads", "LEAD_ID", "5001").get("STATUS"));
        // The success dialog is dismissed only after the UPDATE LEAD entry is in app_log.
        StandIn.until(() -> !backend.where("app_log", "LOG_TYPE", "UPDATE LEAD").isEmpty());
        yes();

        // After OK the list opens again, and with status filter position 2 it still shows two
        // leads, now including 5001.
        AssignLeadActivity again = next(AssignLeadActivity.class);
        again.leadStatusSpn.setSelection(2);
        StandIn.until(() -> again.leadCount.getText().toString().equals("Lead Count [ 2 ]")
                && rows(again.assignLeadListview).contains("5001"));
    }

    @Test
    public void supervisorMovesALeadToAnotherExecutive() throws Exception {
        // RAVI sees three leads, one more than the default user.
        StandIn.signIn("RAVI");
        AssignLeadActivity list = open(AssignLeadActivity.class, "Assign Lead");
        assertEquals("Lead Count [ 3 ]", list.leadCount.getText().toString());
        list.search_mobile.setText("9824000104");
        StandIn.until(() -> list.assignLeadListview.getAdapter().getItemCount() == 1);
        assertEquals(true, rows(list.assignLeadListview).contains("Kiran Desai"));
        tapRow(list.assignLeadListview, 0, R.id.lead_assignToExeLayout);

        LeadAssignToExecutiveActivity assign = next(LeadAssignToExecutiveActivity.class);
        assertEquals("Lead # 5004|Ms. RIYA JOSHI", assign.assign_leadNo.getText() + "|" + assign.leadCustName.getText());
        assign.reAssignText.performClick();
        // Reassigning with no team chosen is refused with this toast.
        assertEquals("Plese Select Valid Team.", ShadowToast.getTextOfLatestToast());
        assign.leadStaffGroup_spn.setSelection(1);
        StandIn.until(() -> assign.exeList != null);
        // Team position 1 loads exeList, whose entries print as "Name - code".
        assertEquals("[Asha Mehta - E1001, Ravi Shah - E1002]", assign.exeList.toString());
        pickFirst(assign.leadAssignTo_spn);
        // After the pick, the box holds the upper-case form of the exeList entry.
        assertEquals("ASHA MEHTA - E1001", assign.leadAssignTo_spn.getText().toString());
        assign.reAssignText.performClick();
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        yes();

        AssignLeadActivity again = next(AssignLeadActivity.class);
        again.search_lead.setText("5004");
        StandIn.until(() -> again.assignLeadListview.getAdapter().getItemCount() == 1);
        assertEquals(true, rows(again.assignLeadListview).contains("Asha Mehta"));
        // The backend stores executive id 101 for lead 5004.
        assertEquals("101", backend.first("leads", "LEAD_ID", "5004").get("EXECUTIVE_ID"));
    }

    /** Picks the first suggestion of the drop-down as a tap on it does: its text in the box, then the item click. */
    static void pickFirst(AutoCompleteTextView view) {
        // onItemClick needs an AdapterView as its parent, so a throwaway ListView carrying the
        // box's own adapter is passed in its place.
        ListView dropDown = new ListView(view.getContext());
        dropDown.setAdapter(view.getAdapter());
        view.setText(view.getAdapter().getItem(0).toString());
        // The text is set before the listener runs, in the same order as a real tap.
        view.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
    }

    static String selected(Spinner spinner) {
        // Builds the selected position's view from the adapter and reads its spnText label, so the
        // result is the shown text rather than the item's toString.
        View shown = spinner.getAdapter().getView(spinner.getSelectedItemPosition(), null, spinner);
        return ((TextView) shown.findViewById(R.id.spnText)).getText().toString();
    }
}
