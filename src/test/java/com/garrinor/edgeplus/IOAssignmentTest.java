/*
 * Checks the IO assignment screen reached from the assigned-IO list as a supervisor. setUp opens
 * IO5004's assign screen. Tests pick a team and member, or, for IO5005, a cabler, a vendor name
 * and a splicer. They confirm and check the ios, orders and order_notes rows in the test backend.
 * supervisor() is static and reused by IOTransferTest.
 */
package com.garrinor.edgeplus;

import android.support.v7.widget.AppCompatAutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.garrinor.edgeplus.AssignedIOTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IOAssignmentTest extends AppTest {
    /**
     * Assign screen for IO5004, set by setUp.
     */
    IOAssignmentActivity assign;

    /** Signed in as RAVI (level 2 of the North team), who may assign and transfer its IOs. */
    static AssignedIOActivity supervisor() throws Exception {
        StandIn.signIn("RAVI");
        return AssignedIOTest.open();
    }

    @Before
    public void setUp() throws Exception {
        // tap opens the given IO's action by layout id and returns the started screen of that
        // class.
        assign = tap(supervisor(), "IO5004", R.id.assignToLayout, IOAssignmentActivity.class);
    }

    @Test
    public void ioIsAssignedToATeamMember() throws Exception {
        assertEquals("IO # IO5004", ViewIOTest.text(assign, R.id.assign_ioNo));
        // Choosing team position 1 loads its members; the wait is for that list's adapter.
        IOTransferTest.choose(assign.ioStaffGroup_spn, 1);
        AppCompatAutoCompleteTextView member = assign.ioAssignTo_spn;
        StandIn.until(() -> member.getAdapter() != null);
        assertEquals("[Ravi Shah - E1002, Kiran Desai - E1003]", assign.exeList.toString());
        // Takes the first member suggestion; the save then asks for confirmation.
        AssignLeadTest.pickFirst(member);
        assign.reAssignText.performClick();
        AssignedIOTest.confirm();
        // Waits for both the dialog text and a stored note, so the backend checks below see every
        // write.
        StandIn.until(() -> LoginActivityTest.dialogText().contains("updated successfully") && !backend.table("order_notes").isEmpty());
        // The IO takes executive id 102 of the first listed member, the order takes that member's
        // name, and the note names the IO's step.
        assertEquals("102", backend.first("ios", "IO_ID", "5004").get("EXECUTIVE_ID"));
        assertEquals("Ravi Shah", backend.first("orders", "ORDER_ID", "80004").get("ASSIGNED_TO"));
        assertEquals("IO ASSIGN FROM EDGE WITH IO STEP : FEASIBILITY", backend.table("order_notes").get(0).get("NOTES"));
        // Closing the success dialog returns to the assigned-IO list.
        AssignedIOTest.confirm();
        assertEquals(AssignedIOActivity.class.getName(), shadowOf(assign).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allocationNamesTheCablersVendorAndTheSplicer() throws Exception {
        // IO5005 is opened in the same supervisor session that setUp began.
        IOAssignmentActivity allocate = tap(AssignedIOTest.open(), "IO5005", R.id.assignToLayout, IOAssignmentActivity.class);
        assertEquals("[Ravi Shah - E1002, Kiran Desai - E1003]", allocate.cablerList.toString());
        POPMasterTest.pick(allocate.cablerAutoCmpltText, "Kiran Desai - E1003");
        // After the pick, the field holds the upper-case form of the chosen entry.
        allocate.cablerAutoCmpltText.setText("KIRAN DESAI - E1003");
        AssignLeadTest.pickFirst(allocate.splicerAutoCmpltText);
        // The first save is refused for the missing vendor name; the second passes once the name
        // is typed.
        allocate.reAssignText.performClick();
        assertEquals("Please Enter Cabler Vendor Name.", ShadowToast.getTextOfLatestToast());
        allocate.cablerEdtTxt.setText("Fiberline Works");
        allocate.reAssignText.performClick();
        AssignedIOTest.confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("allocated success"));
        Map<String, String> io = backend.first("ios", "IO_ID", "5005");
        // The step moves to SO. Cabler and splicer both hold 103, since the first splicer
        // suggestion is the same member as the cabler.
        assertEquals("SO 103 103", io.get("IO_STEP") + " " + io.get("CABLER_ID") + " " + io.get("SPLICER_ID"));

        // Allocated, it may be ticked for its SO in menu 41.
        AssignedIOTest.confirm();
        // Signs in again as the default user to see the IO in the IO For SO list, where its row is
        // enabled.
        StandIn.signIn();
        InstallationOrderForSOActivity forSO = StandIn.open(InstallationOrderForSOActivity.class, "IO For SO");
        android.support.v7.widget.RecyclerView rows = forSO.findViewById(R.id.io_soListview);
        StandIn.until(() -> rows.getAdapter() != null);
        SOSummaryTest.layout(rows);
        assertEquals(true, SOSummaryTest.pick(forSO, "IO5005").isEnabled());
    }

    @Test
    public void assignWithoutTeamIsRefused() {
        // With no team chosen, the save is refused (message spelled as the screen shows it).
        assign.reAssignText.performClick();
        assertEquals("Plese Select Valid Team.", ShadowToast.getTextOfLatestToast());
    }
}
