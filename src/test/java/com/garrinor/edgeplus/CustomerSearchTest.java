/*
 * Exercises the Customer Search screen after StandIn.signIn. search presses cancel, fills one
 * field and presses search, and the tests then read the cards through text and shown. Those two
 * static helpers are also imported by the other customer test classes. One search fills several
 * cards that load separately, so each wait names every card the assertions read.
 */
package com.garrinor.edgeplus;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchTest extends AppTest {
    SearchActivity s;



    /**
     * Casts to TextView, so an id of any other view type throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        s = StandIn.open(SearchActivity.class, "Customer Search");
    }

    void search(int field, String value) {
        // Cancel is pressed first so that a field filled by the previous search is not left in the
        // form.
        s.findViewById(R.id.cancelBtn).performClick();
        ((TextView) s.findViewById(field)).setText(value);
        s.findViewById(R.id.searchBtn).performClick();
    }

    @Test
    public void findsCustomersByUserIdAndByMobileWithTheirPlanGstInventoryAndNetwork() throws Exception {
        search(R.id.useridEdttxt, "kiran.patel");
        // The wait covers every card read below, including the branch name's text.
        StandIn.until(() -> shown(s, R.id.POP_cardview) && shown(s, R.id.gst_cardView) && shown(s, R.id.inventory_cardView)
                && text(s, R.id.branchname).length() > 0 && shown(s, R.id.shifting_cardview));
        assertEquals("Kiran Patel | ACC1001 | 9825000001 | HOME UNLIMITED 100 MBPS 180 DAYS | 01/11/2026 - 29/04/2099 | Active | 0.00 Dr",
                text(s, R.id.custmr_name) + " | " + text(s, R.id.customernumber) + " | " + text(s, R.id.MobileNo) + " | "
                        + text(s, R.id.planName) + " | " + text(s, R.id.startdate) + " - " + text(s, R.id.enddate) + " | "
                        + text(s, R.id.status) + " | " + text(s, R.id.Rupee));
        // The last login is upper-cased before the comparison, so the AM/PM marker matches
        // whatever case the locale gives.
        assertEquals("AHMEDABAD WEST | 16/12/2026 09:05 PM | 24AAKPP1234F1Z5 | CPE-TPL-550011 | NAVRANGPURA POP / NAVRANGPURA SUB POP 1 / NAVRANGPURA DP 1",
                text(s, R.id.branchname) + " | " + text(s, R.id.lastLogin).toUpperCase() + " | " + text(s, R.id.gst_no) + " | "
                        + text(s, R.id.inventory_no) + " | " + text(s, R.id.pop_text) + " / " + text(s, R.id.subpop_text) + " / " + text(s, R.id.dp_text));
        assertEquals("880101 In-Progress North Field Team Ravi Shah 12/12/2026", text(s, R.id.activityNo) + " " + text(s, R.id.statusorder)
                + " " + text(s, R.id.StaffGroup) + " " + text(s, R.id.AssignedTo) + " " + text(s, R.id.createdDate));
        s.findViewById(R.id.sesionbtn).performClick();
        // The session button's result appears in a dialog, which LoginActivityTest.dialogText
        // reads.
        StandIn.until(() -> LoginActivityTest.dialogText().contains("Online since 2026-12-16T20:00:00+0530"));

        // One mobile number, two accounts: the picker lists both and loads the one chosen.
        search(R.id.mobilenoedttxt, "9825000002");
        // Two accounts share this number, so a picker dialog opens instead of the card being
        // filled.
        StandIn.until(() -> s.custDailog != null && s.custDailog.isShowing());
        ListView picker = s.custDailog.getListView();
        assertEquals(2, picker.getAdapter().getCount());
        // Clicks the select button on a freshly built view of row 1, the second account.
        picker.getAdapter().getView(1, null, picker).findViewById(R.id.btn_select).performClick();
        StandIn.until(() -> shown(s, R.id.POP_cardview) && shown(s, R.id.gst_cardView));
        assertEquals("Amit Joshi | amit.joshi | PROMO 100 GB 30 DAYS | 47.82 Dr | 24ABDPJ5678K1Z2 | NAVRANGPURA DP 2",
                text(s, R.id.custmr_name) + " | " + text(s, R.id.UserID) + " | " + text(s, R.id.planName) + " | "
                        + text(s, R.id.Rupee) + " | " + text(s, R.id.gst_no) + " | " + text(s, R.id.dp_text));
        // The second account has no inventory, so that card stays hidden.
        assertTrue(!shown(s, R.id.inventory_cardView));
    }

    @Test
    public void emptyBoxShortMobileAndUnknownAccountAreTold() throws Exception {
        search(R.id.useridEdttxt, "");
        assertEquals("Please Enter Any One Field.", ShadowToast.getTextOfLatestToast());
        // Five digits fail the ten-digit check without a request, so the toast can be read at
        // once.
        search(R.id.mobilenoedttxt, "98250");
        assertEquals("Please Enter 10 Digit mobile no.", ShadowToast.getTextOfLatestToast());
        search(R.id.customernumber, "ACC9999");
        StandIn.until(() -> "No record found.".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown account number leaves the customer card hidden.
        assertTrue(!shown(s, R.id.custmr_cardview));
    }
}
