/*
 * Robolectric tests of the sales-order flow: ticking installation orders on the IO-for-SO screen,
 * editing and generating the SO on the summary screen, moving the IO on to its cabler, and
 * searching the SO list by dates. setUp signs in, opens the IO-for-SO screen and lays out its list
 * so that pick can find a row's tick box by the IO number it shows. Each test taps views, waits
 * with StandIn.until while loads run in the background, then checks toasts, dialogs and backend
 * tables. Summary rows are read by position, so each added material line must be laid out again
 * before it is tapped.
 */
package com.garrinor.edgeplus;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SOSummaryTest extends AppTest {
    InstallationOrderForSOActivity forSO;

    @Before
    public void setUp() throws Exception {
        // Fills the Globalclass session with DEMO's token, staff and executive ids before the
        // screen below starts its loads.
        StandIn.signIn();
        // open builds the activity with a "title" extra, runs it through setup and settles, so the
        // IO rows have loaded when setUp returns.
        forSO = StandIn.open(InstallationOrderForSOActivity.class, "IO For SO");
        layout(forSO.findViewById(R.id.io_soListview));
    }

    /**
     * A RecyclerView creates child views only for rows it has laid out, and getChildAt reaches
     * only those.
     */
    static void layout(RecyclerView rows) {
        rows.measure(0, 0);
        // A height of 100000 is tall enough that every row the tests look for is laid out, not
        // just a screen's worth.
        rows.layout(0, 0, 1000, 100000);
    }

    /** The tick box of an IO's row in menu 41's list. */
    static CheckBox pick(InstallationOrderForSOActivity forSO, String msoIO) {
        RecyclerView rows = forSO.findViewById(R.id.io_soListview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches on the row's shown text, so "IO5007" is found as "IO # IO5007".
            if (((TextView) rows.getChildAt(i).findViewById(R.id.ioNumber)).getText().toString().equals("IO # " + msoIO)) {
                return rows.getChildAt(i).findViewById(R.id.selectIO);
            }
        }
        // A missing row fails with the IO named instead of a NullPointerException.
        throw new AssertionError("no row " + msoIO);
    }

    @Test
    public void soIsPostedToTheErpAndTheIOMovesToItsCabler() throws Exception {
        assertEquals("Total Count [ 4 ]", ViewIOTest.text(forSO, R.id.io_soCountText));
        // IO5008 is listed but its box is disabled, so it cannot join the SO.
        assertFalse(pick(forSO, "IO5008").isEnabled());
        pick(forSO, "IO5007").performClick();
        forSO.findViewById(R.id.viewSoSummaryCard).performClick();
        AssignedIOTest.confirm();
        // next asserts that the last started activity is SOSummaryActivity and builds it from that
        // same intent.
        SOSummaryActivity summary = StandIn.next(SOSummaryActivity.class);
        // The picked IO id travels with a trailing comma.
        assertEquals("5007,", summary.getIntent().getStringExtra("IO_NOS"));
        RecyclerView lines = summary.findViewById(R.id.soSummary);
        layout(lines);
        assertEquals(3, lines.getChildCount());
        assertEquals("Available Quantity : 40", ((TextView) lines.getChildAt(1).findViewById(R.id.availableQtyText)).getText().toString());
        // Rows 0 and 1 are ticked, and row 1 also gets one added quantity.
        lines.getChildAt(0).findViewById(R.id.add_remove).performClick();
        lines.getChildAt(1).findViewById(R.id.add_remove).performClick();
        lines.getChildAt(1).findViewById(R.id.addQty).performClick();
        summary.addMainImage.performClick();
        // The material list for the autocomplete loads in the background, so the pick waits for
        // its adapter.
        StandIn.until(() -> summary.mainMaterialAutoCmpltText.getAdapter() != null);
        POPMasterTest.pick(summary.mainMaterialAutoCmpltText, "PATCH CORD 3M");
        summary.mainMaterialAutoCmpltText.setText("PATCH CORD 3M");
        summary.mainEnterQtyEdtText.setText("5");
        summary.mainAddMaterialCard.performClick();
        AssignedIOTest.confirm();
        // The newly added patch cord line is the fourth row, so the list is laid out again before
        // it can be reached.
        layout(summary.soSummary);
        summary.soSummary.getChildAt(3).findViewById(R.id.add_remove).performClick();
        summary.findViewById(R.id.generateSoText).performClick();
        AssignedIOTest.confirm();
        // Waits for both the success dialog and the two io_sos rows, since either can land first.
        StandIn.until(() -> ViewIOTest.dialogs().contains("Generated Successfully") && backend.table("io_sos").size() == 2);
        assertTrue(ViewIOTest.dialogs().contains("SO : SO000042 Generated Successfully."));
        List<Map<String, String>> so = backend.where("sos", "SO_NO", "SO000042");
        // Lines come back in stored order, and the last quantity, 5, is the one typed for the
        // patch cord.
        assertEquals("1 81 5", so.get(0).get("QUANTITY") + " " + so.get(1).get("QUANTITY") + " " + so.get(2).get("QUANTITY"));
        assertEquals("E1002", so.get(0).get("EMP_CODE"));

        forSO.findViewById(R.id.moveToCabler).performClick();
        AssignedIOTest.confirm();
        // The IO's step is written by a background call, so the test waits for it before reading
        // the executive.
        StandIn.until(() -> "CABLER".equals(backend.first("ios", "IO_ID", "5007").get("IO_STEP")));
        assertEquals("102", backend.first("ios", "IO_ID", "5007").get("EXECUTIVE_ID"));
    }

    @Test
    public void aClearedQuantityCountsUpFromNothing() throws Exception {
        pick(forSO, "IO5007").performClick();
        forSO.findViewById(R.id.viewSoSummaryCard).performClick();
        AssignedIOTest.confirm();
        SOSummaryActivity summary = StandIn.next(SOSummaryActivity.class);
        RecyclerView lines = summary.findViewById(R.id.soSummary);
        layout(lines);
        ((TextView) lines.getChildAt(1).findViewById(R.id.etQTY)).setText("");
        lines.getChildAt(1).findViewById(R.id.addQty).performClick();
        // The tap rebinds the row, so the list is laid out again before the field is read.
        layout(lines);
        assertEquals("1", ((TextView) lines.getChildAt(1).findViewById(R.id.etQTY)).getText().toString());
    }

    /** Opens the date field's picker and sets a day of December 2026. */
    static void pickDate(SOListActivity list, int field, int day) {
        list.findViewById(field).performClick();
        // Runs the click's posted work so the picker dialog is showing before it is fetched.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is December.
        picker.updateDate(2026, 11, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's date callback write the chosen day into the field.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void soListShowsTheTeamsSOsBetweenDates() throws Exception {
        SOListActivity list = StandIn.open(SOListActivity.class, "SO List");
        // A search with no start date is refused with a toast before any load.
        list.findViewById(R.id.soSearchBtn).performClick();
        assertEquals("Please select start date", ShadowToast.getTextOfLatestToast());
        pickDate(list, R.id.soStartDate, 1);
        pickDate(list, R.id.soEndDate, 31);
        // The field shows the picked day as day-month-year, "01-12-2026" for 1 December.
        assertEquals("01-12-2026", ViewIOTest.text(list, R.id.soStartDate));
        list.findViewById(R.id.soSearchBtn).performClick();
        ListView rows = list.findViewById(R.id.soListview);
        StandIn.until(() -> rows.getAdapter() != null);
        assertEquals("Total SO [ 2 ]", ViewIOTest.text(list, R.id.soCountText));
        // The ListView is never laid out, so the row is built straight from the adapter.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("SO # SO000041", ((TextView) first.findViewById(R.id.soNumber)).getText().toString());
    }

    @Test
    public void noPickedIOOrItemIsRefused() throws Exception {
        forSO.findViewById(R.id.viewSoSummaryCard).performClick();
        // Without a ticked IO the summary screen is not opened; only a toast appears.
        assertEquals("Please Select At Least One Installation Order.", ShadowToast.getTextOfLatestToast());
        pick(forSO, "IO5007").performClick();
        forSO.findViewById(R.id.viewSoSummaryCard).performClick();
        AssignedIOTest.confirm();
        SOSummaryActivity summary = StandIn.next(SOSummaryActivity.class);
        summary.findViewById(R.id.generateSoText).performClick();
        // Generating with no summary line ticked is refused before anything is posted.
        assertEquals("Please select atleast one item for so generation.", ShadowToast.getTextOfLatestToast());
    }
}
