/*
 * Tests finding tickets and updating them. openForUpdate searches the open tickets, taps the first
 * row's edit icon, then taps the ticket row on the update screen so its status list and workflow
 * id load. cableLots picks the cable material so its single lot can be added to
 * UpdateTicketActivity.material_list, a static list that setUp clears before each test. Resolving
 * passes through a confirmation dialog and is checked in the tickets and ticket_history tables.
 * Other tests cover a duplicate lot, a customer with two tickets, a reopened ticket, a service
 * with no usage rows and a missing resolution.
 */
package com.garrinor.edgeplus;

import android.view.View;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.TicketCreateTest.pick;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TicketSearchUpdateTest extends AppTest {
    @Rule
    public TestRule spinners = StandIn.realSpinners();

    @Before
    public void setUp() {
        StandIn.signIn();
        // material_list is static, so lots added in one test would otherwise still be there in the
        // next and throw off the size checks.
        UpdateTicketActivity.material_list.clear();
    }

    /** Lays a list out so that its rows exist as views. */
    static ListView laidOut(ListView lv) {
        // A ListView creates its row views only during layout, so getChildAt returns null until
        // measure and layout have run; 1080 px wide and at most 4000 px high leaves room for the
        // rows used.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lv.layout(0, 0, 1080, lv.getMeasuredHeight());
        return lv;
    }

    /** Ticket 700101 found among the open tickets and opened for update, its details loaded. */
    static UpdateTicketActivity openForUpdate() throws Exception {
        SearchTicketActivity s = open(SearchTicketActivity.class, "Search Ticket");
        StandIn.until(() -> s.ticketStatus.getCount() == 3);
        // Status position 1 filters to the open tickets; five are expected, with 700101 first.
        pick(s.ticketStatus, 1);
        s.search.performClick();
        StandIn.until(() -> s.ticketListview.getAdapter() != null);
        assertEquals(5, s.ticketListview.getCount());
        laidOut(s.ticketListview).getChildAt(0).findViewById(R.id.editImage).performClick();
        // StandIn.next gives the activity started by the edit tap, and its intent carries the
        // ticket and account numbers.
        UpdateTicketActivity u = StandIn.next(UpdateTicketActivity.class);
        assertEquals("700101|ACC1001", u.getIntent().getStringExtra("ticketNo") + "|" + u.getIntent().getStringExtra("acctNo"));
        ListView rows = laidOut(u.listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // A status list of three and a non-empty workflow order id together mark the ticket's
        // details as loaded.
        StandIn.until(() -> u.ticketStatusSpn.getCount() == 3 && !u.wfOrderId.isEmpty());
        return u;
    }

    /** The cable 2000000102 picked, until its one lot is listed. */
    static void cableLots(UpdateTicketActivity u) throws Exception {
        StandIn.until(() -> u.selectTyp_spn.getCount() > 1);
        // Positions are found by matching a column value instead of fixed indexes, so the order of
        // types and materials in the data does not matter.
        pick(u.selectTyp_spn, TicketBulkTest.indexOf(u.selectTyp_spn, "MATERIAL_TYPE", "CABLE"));
        StandIn.until(() -> u.materialSpinner.getCount() > 1);
        pick(u.materialSpinner, TicketBulkTest.indexOf(u.materialSpinner, "ITEM_CODE", "2000000102"));
        StandIn.until(() -> u.material_listview.getAdapter() != null && u.material_listview.getCount() == 1);
    }

    @Test
    public void findTheOpenTicketAndResolveItWithTheMaterialUsed() throws Exception {
        UpdateTicketActivity u = openForUpdate();
        cableLots(u);
        // Ticks the first lot with "5" entered in its R.id.m_Name field and presses its add
        // button, leaving one entry in the cart.
        StandIn.tickFirstLot(u.material_listview, R.id.m_Name, "5").findViewById(R.id.btn).performClick();
        assertEquals(1, UpdateTicketActivity.material_list.size());

        // Status position 2 is the resolving choice, which loads the resolution categories.
        pick(u.ticketStatusSpn, 2);
        StandIn.until(() -> u.res_cat_Spn.getCount() == 3);
        pick(u.res_cat_Spn, 1);
        StandIn.until(() -> u.res_desc_Spn.getCount() == 3);
        pick(u.res_desc_Spn, 1);
        u.Description.setText("ONT REPLACED AT SITE");
        // Submitting opens a support-library AlertDialog first; its positive button sends the
        // update.
        u.closeOrderbtn.performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        StandIn.until(() -> TicketBulkTest.shown("Ticket updated successfully.") != null);

        assertEquals("Ticket updated successfully.\nFeedback saved. | OK", TicketBulkTest.shown("Ticket updated successfully."));
        Map<String, String> t = backend.first("tickets", "MSO_REQ_NO", "700101");
        // After resolving, STATUS_ID is 6 with the picked resolution ids and the description as
        // notes, and the third history row for the ticket records RESOLVED.
        assertEquals("6|1|11|ONT REPLACED AT SITE", t.get("STATUS_ID") + "|" + t.get("RES_CATEGORY_ID") + "|" + t.get("RES_DESC_ID")
                + "|" + t.get("NOTES"));
        assertEquals("RESOLVED", backend.where("ticket_history", "MSO_REQ_NO", "700101").get(2).get("MODULESTATUSVO"));
    }

    @Test
    public void theSameLotIsNotAddedTwice() throws Exception {
        UpdateTicketActivity u = openForUpdate();
        cableLots(u);
        StandIn.tickFirstLot(u.material_listview, R.id.m_Name, "5").findViewById(R.id.btn).performClick();
        // Adding the same lot again, even with another quantity, is refused by toast and the cart
        // stays at one entry.
        StandIn.tickFirstLot(u.material_listview, R.id.m_Name, "3").findViewById(R.id.btn).performClick();
        assertEquals("This Material Already In Cart.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UpdateTicketActivity.material_list.size());
    }

    @Test
    public void aCustomerWithTwoOpenTicketsOpensTheOneTapped() throws Exception {
        UpdateTicketActivity u = open(UpdateTicketActivity.class, "Update Ticket");
        u.custmrNo.setText("ACC1002");
        u.search.performClick();
        StandIn.until(() -> u.listview.getAdapter() != null && u.listview.getChildCount() > 0);
        // ACC1002 has two open tickets, and tapping the first one opens 700103, so the tapped row
        // decides which ticket loads.
        assertEquals(2, u.listview.getCount());
        u.listview.performItemClick(u.listview.getChildAt(0), 0, 0);
        StandIn.until(() -> u.ticketStatusSpn.getCount() == 3 && !u.wfOrderId.isEmpty());
        assertEquals("700103", u.ordernum.getText().toString());
    }

    @Test
    public void aReopenedTicketOpensOnTheFirstOfferedStatus() throws Exception {
        // Setting STATUS_ID to 7 in the backend row reopens the ticket before the screen reads it;
        // the screen then shows "Re-Open", selects position 0 and sets the status id to 4.
        backend.first("tickets", "MSO_REQ_NO", "700101").put("STATUS_ID", "7");
        UpdateTicketActivity u = open(UpdateTicketActivity.class, "Update Ticket");
        u.custmrNo.setText("ACC1001");
        u.search.performClick();
        StandIn.until(() -> u.listview.getAdapter() != null && u.listview.getChildCount() > 0);
        u.listview.performItemClick(u.listview.getChildAt(0), 0, 0);
        StandIn.until(() -> u.ticketStatusSpn.getCount() == 3 && !u.wfOrderId.isEmpty());
        assertEquals("Re-Open 0 4", u.ticketStatus + " " + u.ticketStatusSpn.getSelectedItemPosition() + " " + u.ticketStatus_ID);
    }

    @Test
    public void aServiceThatNeverLoggedInShowsItsSessionStatus() throws Exception {
        // With every usage row for SI1001 removed, the session lookup finds nothing and ends in an
        // error dialog reading "-" with an Ok button.
        backend.table("usage").removeIf(r -> r.get("SERVICE_NO").equals("SI1001"));
        UpdateTicketActivity u = open(UpdateTicketActivity.class, "Update Ticket");
        u.custmrNo.setText("ACC1001");
        u.search.performClick();
        StandIn.until(() -> !u.service_instanc_number.isEmpty());
        u.u_sesionbtn.performClick();
        // The session dialog first shows a loading message, and the wait ends once that text has
        // been replaced.
        StandIn.until(() -> !LoginActivityTest.dialogText().contains("Loading"));
        SweetAlertDialog shown = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("- | Ok | true", LoginActivityTest.dialogText() + " | " + (shown.getAlertType() == SweetAlertDialog.ERROR_TYPE));
    }

    @Test
    public void resolvingNeedsAResolution() throws Exception {
        UpdateTicketActivity u = openForUpdate();
        pick(u.ticketStatusSpn, 2);
        StandIn.until(() -> u.res_cat_Spn.getCount() == 3);
        // Submitting without a resolution category is refused by toast, and the backend ticket
        // keeps STATUS_ID 4.
        u.closeOrderbtn.performClick();
        assertEquals("Please Select Valid Ticket Resolution Category.", ShadowToast.getTextOfLatestToast());
        assertEquals("4", backend.first("tickets", "MSO_REQ_NO", "700101").get("STATUS_ID"));
    }
}
