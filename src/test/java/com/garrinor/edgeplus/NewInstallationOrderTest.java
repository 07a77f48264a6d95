/*
 * Drives NewInstallationOrderActivity through its order search list, using the spinner, wait and
 * order helpers of RaiseIOPathsTest so the screen is laid out between looper tasks. Each test
 * signs in and opens the screen from the menu. It then updates an order's feasibility, assigns an
 * unheld order, or sees an order refused. The shared order helper searches an IO number and taps a
 * button on the first row. After each test the screen's outstanding loads are run until quiet.
 */
package com.garrinor.edgeplus;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.garrinor.edgeplus.RaiseIOPathsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewInstallationOrderTest extends AppTest {
    /** The screen's listeners read the selected row's views, which only a laid-out spinner has (as on a device). */
    @Rule
    public TestRule spinners = StandIn.realSpinners();
    /**
     * Opened in setUp for each test and handed to the helpers, which lay it out while they wait.
     */
    NewInstallationOrderActivity raise;

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        raise = StandIn.open(NewInstallationOrderActivity.class, "New Installation Order");
    }

    @After
    public void settleShown() throws Exception {
        RaiseIOPathsTest.settle(raise);
    }

    /** The fiber answer shows the fiber materials, for an order with no material chosen yet. */
    @Test
    public void fiberShowsItsMaterials() throws Exception {
        // The update button of the first row opens the order for editing.
        order(raise, "IO5009", R.id.imageUpdate);
        Spinner feasibility = raise.findViewById(R.id.feasibilitySpinner), material = raise.findViewById(R.id.material_spn);
        RaiseIOPathsTest.until(raise, () -> feasibility.getAdapter() != null);
        // Position 2 of the feasibility spinner is the fiber answer; the update test uses position
        // 1, feasible with CAT-5.
        RaiseIOPathsTest.select(raise, feasibility, 2);
        // The material spinner ends up with two entries.
        RaiseIOPathsTest.until(raise, () -> material.getAdapter() != null && material.getCount() == 2);
    }

    @Test
    public void orderUpdateRaisesTheIO() throws Exception {
        order(raise, "IO5009", R.id.imageUpdate);
        Spinner feasibility = raise.findViewById(R.id.feasibilitySpinner), technology = raise.findViewById(R.id.technlgtyp_spinner);
        RaiseIOPathsTest.until(raise, () -> feasibility.getAdapter() != null && technology.getAdapter() != null);
        // The prospect name is filled from the searched order before anything is picked.
        assertEquals("Meera Pillai", ViewIOTest.text(raise, R.id.Propect_name));
        RaiseIOPathsTest.select(raise, feasibility, 1);
        Spinner reason = raise.findViewById(R.id.statusreasonSpinner), status = raise.findViewById(R.id.statusSpinner_inst);
        RaiseIOPathsTest.until(raise, () -> reason.getAdapter() != null && reason.getAdapter().getCount() == 3); // "Select" and the answer's two reasons
        RaiseIOPathsTest.select(raise, reason, 1);
        RaiseIOPathsTest.until(raise, () -> status.getAdapter() != null);
        raise.findViewById(R.id.updateBtn).performClick();
        RaiseIOPathsTest.until(raise, () -> ViewIOTest.dialogs().contains("IO # IO5009"));

        Map<String, String> io = backend.first("ios", "MSO_IO", "IO5009");
        // The update writes both records: step, executive and unit on the IO row, and feasibility
        // and reason on the order row.
        assertEquals("FEASIBILITY 101 NAVRANGPURA", io.get("IO_STEP") + " " + io.get("EXECUTIVE_ID") + " " + io.get("UNIT_NAME"));
        assertEquals("Yes-Feasible with CAT-5 Cabling in progress", backend.first("orders", "ORDER_ID", "80009").get("FEASIBILITY")
                + " " + backend.first("orders", "ORDER_ID", "80009").get("REASON"));
        // Opening the assigned IO list afterwards shows a count of 9.
        assertEquals("IO Count [ 9 ]", ViewIOTest.text(AssignedIOTest.open(), R.id.ioCountText));
    }

    @Test
    public void anUnheldOrderIsTakenFromTheList() throws Exception {
        // The assign button of IO5012's row takes the order; the test waits until the order's
        // ASSIGNED_TO is set in the backend.
        order(raise, "IO5012", R.id.imageAssign);
        ListView list = raise.findViewById(R.id.inst_listview);
        RaiseIOPathsTest.until(raise, () -> "Asha Mehta".equals(backend.first("orders", "ORDER_ID", "80012").get("ASSIGNED_TO")));
        // Once the order is held, the refreshed first row shows its update button.
        RaiseIOPathsTest.until(raise, () -> list.getAdapter() != null && list.getAdapter().getView(0, null, list).findViewById(R.id.imageUpdate).getVisibility() == View.VISIBLE);
        assertEquals("Successfully assigned.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersOfTheOtherLineOrWithAnIOAreRefused() throws Exception {
        // IO5010 belongs to the other line and is refused with a dialog naming that line.
        order(raise, "IO5010", R.id.imageUpdate);
        RaiseIOPathsTest.until(raise, () -> ViewIOTest.dialogs().contains("GTPL GIGA HD"));
        // IO5001 is refused with the new-process message.
        order(raise, "IO5001", R.id.imageUpdate);
        RaiseIOPathsTest.until(raise, () -> ViewIOTest.dialogs().contains("This Installation Order Allow From New Process."));
        assertTrue(raise.findViewById(R.id.feasibilitySpinner).getVisibility() == View.VISIBLE);
        // The feasibility spinner stays visible but gets no adapter, so nothing from the refused
        // orders was loaded into the form.
        assertEquals(null, ((Spinner) raise.findViewById(R.id.feasibilitySpinner)).getAdapter());
    }
}
