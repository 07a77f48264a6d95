/*
 * Tests raising a DP outage ticket: the POP, sub-POP and DP are chosen from auto-complete fields
 * in that order, the nature from a spinner, and the outage time through two dialogs. The result is
 * read from the dialog text and the backend tickets row. The test then opens the retail screen for
 * account ACC1001 to check that the new outage shows in that customer's scroll banner. choose and
 * ok are static so the unassigned-ticket tests can reuse them.
 */
package com.garrinor.edgeplus;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.TicketCreateTest.pick;
import static com.garrinor.edgeplus.TicketRetailCreateTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketDPOutageTest extends AppTest {
    @Rule
    public TestRule spinners = StandIn.realSpinners();

    @Before
    public void setUp() {
        StandIn.signIn();
    }

    /** Types an entry's name and taps it in the field's list. */
    static void choose(AutoCompleteTextView field, String name) throws Exception {
        // The screen sets the adapter once its list has loaded, so the items are read only after
        // it appears.
        StandIn.until(() -> field.getAdapter() != null);
        ListAdapter items = field.getAdapter();
        field.setText(name);
        // A spare ListView holds the adapter so the field's item-click listener gets a parent
        // whose adapter holds the items.
        ListView list = new ListView(field.getContext());
        list.setAdapter(items);
        // Each entry whose text equals the name is clicked, so a name listed twice fires the
        // listener twice and a name not listed fires nothing.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(name)) {
                field.getOnItemClickListener().onItemClick(list, null, i, i);
            }
        }
        // Closes any suggestion popup opened by setText, then runs queued main-thread work so
        // loads started by the click go ahead.
        field.dismissDropDown();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the newest dialog, which must be a framework AlertDialog; any
     * other dialog type causes a ClassCastException.
     */
    static void ok() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void raiseDPOutageAndItIsNoticedOnItsCustomers() throws Exception {
        DPOutageCreateTicketActivity s = open(DPOutageCreateTicketActivity.class, "DP Outage Ticket");
        StandIn.until(() -> s.dpoutNatureSpn.getCount() == 3 && s.dpOutPopAutoText.getAdapter() != null);
        // Submitting before any POP is chosen is refused by toast.
        s.dpoutsubmitBtn.performClick();
        assertEquals("Please select valid pop.", ShadowToast.getTextOfLatestToast());
        choose(s.dpOutPopAutoText, "NAVRANGPURA POP");
        choose(s.dpoutsubPopsAutoText, "NAVRANGPURA SUB POP 1");
        choose(s.dpoutDpAutoText, "NAVRANGPURA DP 1");
        // Choosing the DP fills the executive name and customer count; a non-empty count marks
        // that load as done.
        StandIn.until(() -> s.no_of_cust.length() > 0);
        assertEquals("Asha Mehta|1", s.exeNameText.getText() + "|" + s.no_of_cust.getText());
        pick(s.dpoutNatureSpn, 1);
        // The date field opens dialogs one after another, and each is accepted by its positive
        // button.
        s.dateTimeEdtText.performClick();
        ok();
        ok();
        s.dpoutNotes.setText("FIBER CUT NEAR C G ROAD");
        s.dpoutsubmitBtn.performClick();
        StandIn.until(() -> dialogText().contains("successfully"));
        // Only the part before the first " | " is compared, leaving out the button text that
        // dialogText appends.
        assertEquals("DP outage ticket created successfully. Ticket No: 700106", dialogText().split(" \\| ")[0]);
        Map<String, String> t = backend.first("tickets", "MSO_REQ_NO", "700106");
        assertEquals("DPOUTAGE|NAVRANGPURA DP 1|901|101|11", t.get("KIND") + "|" + t.get("LOCATION_NAME") + "|" + t.get("NATURE_ID")
                + "|" + t.get("EXECUTIVE_ID") + "|" + t.get("TEAM_ID"));

        RetailCreateTicketActivity retail = TicketRetailCreateTest.find("ACC1001");
        assertEquals(View.VISIBLE, retail.scrollLayout.getVisibility());
        assertEquals(true, retail.scrollText.getText().toString().startsWith("DP outage at NAVRANGPURA DP 1 since "));
    }
}
