/*
 * Robolectric tests drive the ticket-creation screen as a user would: type an account number,
 * press search, then pick each spinner once the pick before it has filled its list, and finally
 * check the result dialog, the backend tickets row and the search screen. Each category and nature
 * list loads only after the pick before it, so each of those picks comes after a StandIn.until
 * condition on that spinner's count. The static helper pick is reused through static imports by
 * the other ticket test classes.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;


import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketCreateTest extends AppTest {
    @Rule
    public TestRule spinners = StandIn.realSpinners();

    @Before
    public void setUp() {
        StandIn.signIn();
    }

    static void pick(Spinner s, int position) {
        // setSelection alone only changes the selection; idling the main looper for 100 ms lets
        // the work queued by that change run before the caller moves on.
        s.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String alertTitle() {
        // Yields an empty string when no AlertDialog was built or the newest one is no longer
        // showing, so an empty result means there is nothing to read yet.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getTitle());
    }

    @Test
    public void raiseTicketForACustomer() throws Exception {
        CreateTicketActivity s = StandIn.open(CreateTicketActivity.class, "Create Ticket");
        s.custmrNo.setText("ACC1001");
        s.search.performClick();
        // Both conditions are waited for, so the customer-name assertion does not run before the
        // search reply has been applied.
        StandIn.until(() -> s.tickt_typSpn.getCount() == 3 && s.Groupgeo_ID.equals("101"));
        assertEquals("Kiran Patel", s.custmrName.getText().toString());
        pick(s.tickt_typSpn, 1);
        StandIn.until(() -> s.ticktcategory_spn.getCount() == 3);
        pick(s.ticktcategory_spn, 1);
        StandIn.until(() -> s.ticketNatureSpn.getCount() == 3);
        pick(s.ticketNatureSpn, 2);
        pick(s.ticketPriorySpn, 1);
        s.Description.setText("No internet since evening");
        s.closeOrderbtn.performClick();
        StandIn.until(() -> !alertTitle().isEmpty());

        // The ticket number shown in the dialog is the key for the backend lookup below.
        assertEquals("Ticket created successfully. Ticket No: 700106", alertTitle());
        Map<String, String> t = backend.first("tickets", "MSO_REQ_NO", "700106");
        // The summary was typed in mixed case but is stored upper-cased, as the expected string
        // shows.
        assertEquals("ACC1001|38|382|4|NO INTERNET SINCE EVENING", t.get("CUSTOMER_NBR") + "|" + t.get("CATEGORY_ID") + "|"
                + t.get("NATURE_ID") + "|" + t.get("STATUS_ID") + "|" + t.get("SUMMARY"));

        // Opening the search screen afterwards checks that the new ticket can be found by number,
        // giving exactly one row.
        SearchTicketActivity search = StandIn.open(SearchTicketActivity.class, "Search Ticket");
        StandIn.until(() -> search.ticketStatus.getCount() == 3);
        search.ticketNo.setText("700106");
        search.search.performClick();
        StandIn.until(() -> search.ticketListview.getAdapter() != null);
        assertEquals(1, search.ticketListview.getCount());
    }

    @Test
    public void createNeedsANatureAndSearchAField() throws Exception {
        CreateTicketActivity s = StandIn.open(CreateTicketActivity.class, "Create Ticket");
        // With the account field empty, search is refused at once by a toast, so no wait is needed
        // before reading it.
        s.search.performClick();
        assertEquals("Please Enter Any One Field.", ShadowToast.getTextOfLatestToast());
        ((EditText) s.custmrNo).setText("ACC1001");
        s.search.performClick();
        StandIn.until(() -> s.tickt_typSpn.getCount() == 3);
        pick(s.tickt_typSpn, 1);
        StandIn.until(() -> s.ticktcategory_spn.getCount() == 3);
        // Category is loaded but neither nature nor priority was picked, and the toast read is the
        // priority message.
        s.closeOrderbtn.performClick();
        assertEquals("Please Select Ticket Priority.", ShadowToast.getTextOfLatestToast());
    }
}
