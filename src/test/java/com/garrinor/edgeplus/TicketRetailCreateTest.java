/*
 * Tests the retail ticket screen. find opens it, searches an account and waits until the type,
 * priority and source spinners have loaded. The tests then pick category and nature, each of which
 * loads only after the pick before it. The screen shows the customer's network-outage banner and
 * the executive and team the ticket goes to, and creating needs a confirm tap on the
 * SweetAlertDialog. find, confirm and dialogText are static so the DP outage and unassigned-ticket
 * tests reuse them.
 */
package com.garrinor.edgeplus;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.TicketCreateTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketRetailCreateTest extends AppTest {
    @Rule
    public TestRule spinners = StandIn.realSpinners();

    @Before
    public void setUp() {
        StandIn.signIn();
    }

    /** The retail screen with a customer found and its lists loaded. */
    static RetailCreateTicketActivity find(String account) throws Exception {
        RetailCreateTicketActivity s = open(RetailCreateTicketActivity.class, "Retail Create Ticket");
        s.retailCustNoEdtText.setText(account);
        s.searchBtn_retail.performClick();
        // All three lists load from the search, so the screen is returned only once each one holds
        // its expected count.
        StandIn.until(() -> s.retailTicketTypeSpn.getCount() == 3 && s.retailTicketPrioritySpn.getCount() == 4
                && s.retailTicketSourceSpn.getCount() == 4);
        return s;
    }

    /** Presses the confirm button of the SweetAlertDialog on top. */
    static void confirm() {
        // Finds the confirm button by id in the newest dialog, then runs queued main-thread work
        // so the action it starts goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText() {
        // Reads dialog text through LoginActivityTest, which joins message and button text with "
        // | ", as in "... | OK".
        return LoginActivityTest.dialogText();
    }

    @Test
    public void raiseRetailTicketOnTheCustomersExecutive() throws Exception {
        RetailCreateTicketActivity s = find("ACC1001");
        // Account ACC1001 sits under a network outage, so the interface banner shows ticket
        // 700105's text while the DP-outage banner stays hidden.
        assertEquals(View.VISIBLE, s.interFacescrollLayout.getVisibility());
        assertEquals("Network outage at NAVRANGPURA SUB POP 1 since 2026-12-16 07:30:00: POWER FAILURE AT DP. Ticket No: 700105",
                s.interfacescrollText.getText().toString());
        assertEquals(View.GONE, s.scrollLayout.getVisibility());
        pick(s.retailTicketTypeSpn, 1);
        // Picking a type loads the categories and also fills in the executive and team the ticket
        // will go to, so both are waited for.
        StandIn.until(() -> s.retailTicketCategorySpn.getCount() == 4 && s.assignToText.length() > 0);
        assertEquals("Asha Mehta|North Field Team", s.assignToText.getText() + "|" + s.teamNameText.getText());
        pick(s.retailTicketCategorySpn, 2);
        StandIn.until(() -> s.retailTicketNatureSpn.getCount() == 3);
        pick(s.retailTicketNatureSpn, 1);
        pick(s.retailTicketPrioritySpn, 2);
        pick(s.retailTicketSourceSpn, 3);
        s.retailTicketSummary.setText("speed drops every evening");
        s.createTicketBtn.performClick();
        confirm();
        StandIn.until(() -> dialogText().contains("Ticket No"));

        assertEquals("Ticket created successfully. Ticket No: 700106", dialogText().split(" \\| ")[0]);
        Map<String, String> t = backend.first("tickets", "MSO_REQ_NO", "700106");
        // The stored row keeps the picks as ids (nature 821, priority 2, source 3), the shown
        // assignee as executive 101 in team 11, and the summary upper-cased.
        assertEquals("RETAIL|ACC1001|kiran.patel|821|2|3|101|11|SPEED DROPS EVERY EVENING", t.get("KIND") + "|" + t.get("CUSTOMER_NBR")
                + "|" + t.get("USER_ID") + "|" + t.get("NATURE_ID") + "|" + t.get("PRIORITY_ID") + "|" + t.get("SOURCE_ID") + "|"
                + t.get("EXECUTIVE_ID") + "|" + t.get("TEAM_ID") + "|" + t.get("SUMMARY"));
    }

    @Test
    public void noComplaintForADeactivatedCustomer() throws Exception {
        // ACC1002 is deactivated, so picking a type brings up the blocking dialog and hides the
        // create button at once, with no wait needed.
        RetailCreateTicketActivity s = find("ACC1002");
        pick(s.retailTicketTypeSpn, 1);
        assertEquals("You can not create complaint while status is Deactivated/Suspended/Registered. | OK", dialogText());
        assertEquals(View.GONE, s.createTicketBtn.getVisibility());
    }
}
