/*
 * Tests the dashboard screens against the backend, often changing backend state between two
 * openings of a screen and comparing row texts before and after. call builds a SOAP request in the
 * app's namespace and sends it through Function.loadService. resolve and raiseDPOutage use it to
 * resolve a ticket or raise a DP outage without going through the screens. texts joins chosen
 * fields of one RecyclerView row with "|", so a whole row is checked in one assertion. After
 * changing data the tests open a new activity instance to read the updated counts.
 */
package com.garrinor.edgeplus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

import static com.garrinor.edgeplus.TicketBulkTest.row;
import static com.garrinor.edgeplus.TicketBulkTest.text;
import static com.garrinor.edgeplus.StandIn.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TicketDashboardTest extends AppTest {

    @Before
    public void setUp() {
        StandIn.signIn();
    }

    /** A SOAP call as the screens make it (Function.loadService), with (name, value) pairs. */
    static String call(String method, String... pairs) throws Exception {
        SoapObject r = new SoapObject(Constant.NAMESPACE_LOG, method);
        // Reads the varargs two at a time as name and value; with an odd count the last name has
        // no partner and is dropped, so ("A","1","B") sends only A=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            r.addProperty(pairs[i], pairs[i + 1]);
        }
        return Function.loadService(r, method);
    }

    /** Resolves a ticket as NewUpdateTicketActivity does, with the customer's OTP. */
    static void resolve(String srvReqId, String otp) throws Exception {
        // Sends status RESOLVED with fixed resolution codes and the customer's OTP; the empty
        // fields still go out as empty strings, and the reply must contain "successfully".
        assertEquals(true, call("ModifyServiceRequestDtl", "Service_Req_ID", srvReqId, "SRV_REQ_STATUS", "RESOLVED", "RESOLUTION_CODE",
                "RES_CAT_02", "RESOLUTION_DESC_CODE", "RES_03", "COMMENTS", "", "COMMENT_CODE", "", "OTP", otp, "OTP_REASON_ID", "",
                "TECH_NOTES", "", "USERNAME", "DEMO").contains("successfully"));
    }

    /** A DP outage raised as DPOutageCreateTicketActivity raises it. */
    static String raiseDPOutage(String dpId) throws Exception {
        // Returns the raw reply; the outage start time and description are fixed, and only the DP
        // id varies.
        return call("InsertTicket_DPOUTAGE", "DP_ID", dpId, "Category_Code", "SRCAT_06", "Nature_code", "NAT_07", "ticket_desc", "NO POWER",
                "Outagedate_from", "17/12/2026 06:00:00", "username", "DEMO", "ticket_from", "EDGE");
    }

    static String texts(RecyclerView list, int i, int... ids) {
        View row = row(list, i);
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // The separator is added only when the builder already holds text, so ids (a, b) give
            // "A|B"; if the first field's text is empty, the second is appended with no leading
            // "|".
            sb.append(sb.length() == 0 ? "" : "|").append(text(row, id));
        }
        return sb.toString();
    }

    @Test
    public void retailDashboardCountsTheExecutivesOwnTickets() throws Exception {
        RetailDashboardNewActivity d = open(RetailDashboardNewActivity.class, "Retail Dashboard");
        StandIn.until(() -> d.dashboardListview.getAdapter() != null);
        // The executive starts with zero FTD resolved tickets, and resolving 5001 with its OTP
        // raises that to one on the newly opened screen.
        assertEquals(1, d.dashboardListview.getAdapter().getItemCount());
        assertEquals("Asha Mehta [ E1001 ]|FTD Resolved [ 0 ]|In Progress [ 0 ]",
                texts(d.dashboardListview, 0, R.id.exe_name, R.id.resolved, R.id.inprogress));
        resolve("5001", "4821");
        RetailDashboardNewActivity again = open(RetailDashboardNewActivity.class, "Retail Dashboard");
        StandIn.until(() -> again.dashboardListview.getAdapter() != null);
        assertEquals("Asha Mehta [ E1001 ]|FTD Resolved [ 1 ]", texts(again.dashboardListview, 0, R.id.exe_name, R.id.resolved));
    }

    @Test
    public void bulkOutageDashboardInItsThreeViews() throws Exception {
        BulkOutageDashboardActivity d = open(BulkOutageDashboardActivity.class, "Bulk Outage Dashboard");
        StandIn.until(() -> d.bulkdashboardListview.getAdapter() != null);
        assertEquals("NAVRANGPURA SUB POP 1|ACCESS SWITCH 1|Asha Mehta|In Progress [ 1 ]",
                texts(d.bulkdashboardListview, 0, R.id.mainName, R.id.devicename, R.id.exe_name, R.id.inprogress));
        // The current adapter is kept so the wait ends once the radio button has replaced it;
        // comparing references works even if the row count stays the same.
        RecyclerView.Adapter<?> hours = d.bulkdashboardListview.getAdapter();
        d.outagependencyRbn.performClick();
        StandIn.until(() -> d.bulkdashboardListview.getAdapter() != hours);
        assertEquals("NAVRANGPURA|1", texts(d.bulkdashboardListview, 0, R.id.unitName, R.id.dashTicketCountText));
        RecyclerView.Adapter<?> pendency = d.bulkdashboardListview.getAdapter();
        d.portWiseRbn.performClick();
        StandIn.until(() -> d.bulkdashboardListview.getAdapter() != pendency);
        assertEquals("ACCESS SWITCH 1|In Progress [ 1 ]", texts(d.bulkdashboardListview, 0, R.id.devicename, R.id.inprogress));
    }

    @Test
    public void dpOutageDashboardShowsARaisedOutage() throws Exception {
        DPOutageDashboardActivity d = open(DPOutageDashboardActivity.class, "DP Outage Dashboard");
        // With no DP outage yet the noData view shows, and raising one on DP 2 gives a row on the
        // next opening.
        StandIn.until(() -> d.noData.getVisibility() == View.VISIBLE);
        raiseDPOutage("2");
        DPOutageDashboardActivity again = open(DPOutageDashboardActivity.class, "DP Outage Dashboard");
        StandIn.until(() -> again.dpbulkdashboardListview.getAdapter() != null);
        assertEquals("NAVRANGPURA DP 2|Asha Mehta|FTD Open [ 1 ]", texts(again.dpbulkdashboardListview, 0, R.id.mainName, R.id.exe_name, R.id.open));
    }

    static RetailDashboardActivity pendency() throws Exception {
        RetailDashboardActivity d = open(RetailDashboardActivity.class, "Retail Dashboard");
        d.pendencyRbn.performClick();
        // The wait needs the PendancyAdapter itself, not just any adapter, so the callers read
        // pendency rows.
        StandIn.until(() -> d.dashboardListview.getAdapter() instanceof RetailDashboardActivity.PendancyAdapter);
        return d;
    }

    @Test
    public void oldRetailDashboardCountsTheTeamPerUnit() throws Exception {
        // As supervisor RAVI the unit count covers the team: three tickets in NAVRANGPURA become
        // two once 5003 is resolved.
        StandIn.signIn("RAVI");
        assertEquals("NAVRANGPURA|3", texts(pendency().dashboardListview, 0, R.id.unitName, R.id.dashTicketCountText));
        resolve("5003", "1657");
        assertEquals("NAVRANGPURA|2", texts(pendency().dashboardListview, 0, R.id.unitName, R.id.dashTicketCountText));
    }

    @Test
    public void ticketDashboardCountsOpenAndClosedAndListsTheOpen() throws Exception {
        // With 5001 resolved first, the screen shows 4 open and 0 closed, and tapping the open
        // card lists those four tickets.
        resolve("5001", "4821");
        DashboardActivity d = open(DashboardActivity.class, "Dashboard");
        assertEquals("4|0", d.openText.getText() + "|" + d.closeText.getText());
        d.open_Cardview.performClick();
        StandIn.until(() -> d.listView.getAdapter() != null);
        assertEquals(4, d.listView.getCount());
    }

    @Test
    public void bulkTicketSwitchesBetweenAcceptAndTransfer() throws Exception {
        BulkTicketActivity d = open(BulkTicketActivity.class, "Bulk Ticket");
        // Pressing transfer hides the accept layout, shows the transfer layout and clears the ETR
        // typed as 4, so the joined string ends with an empty value.
        d.etrEdtText.setText("4");
        d.findViewById(R.id.transferBtn).performClick();
        assertEquals(View.GONE + "|" + View.VISIBLE + "|", d.acceptLayout.getVisibility() + "|" + d.transferLayout.getVisibility() + "|"
                + d.etrEdtText.getText());
    }
}
