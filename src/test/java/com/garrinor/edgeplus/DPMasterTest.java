/*
 * Drives the DP master screen against the test backend. setUp opens the screen, waits for its
 * latitude to fill, then fills place, type, name, address and unit. Each test picks executives and
 * saves, then checks the dialog or toast answer and the "dps" row. The static select and settle
 * helpers are imported by other tests. They idle the main looper until no progress dialog shows,
 * so a spinner's list loaded by an earlier pick is present before a row is chosen.
 */
package com.garrinor.edgeplus;

import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static com.garrinor.edgeplus.POPMasterTest.answer;
import static com.garrinor.edgeplus.POPMasterTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DPMasterTest extends AppTest {
    /**
     * Screen under test, opened anew by setUp before each test.
     */
    DPMaster dp;

    /**
     * Selects the spinner entry shown as text (a row holding it) once earlier picks have loaded
     * their lists, and lets the selection be reported.
     */
    static void select(Spinner spinner, String text) throws Exception {
        // Two settles in a row: the second catches a progress dialog shown just after the first
        // one saw none.
        settle();
        settle();
        // A list holding only one entry is not taken as loaded; the wait goes on until a second
        // entry arrives.
        StandIn.until(() -> spinner.getAdapter() != null && spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            // Map rows match when any value equals the text, other rows by equals. The loop does
            // not stop at a hit, so if several rows match, the last one stays selected.
            if (item instanceof Map ? ((Map<?, ?>) item).containsValue(text) : text.equals(item)) {
                spinner.setSelection(i);
            }
        }
        // Idles 100 ms so the selection callback posted to the main looper runs before the caller
        // reads the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the clock run until no loading (progress) dialog shows: the lists of earlier picks are in. */
    static void settle() throws Exception {
        // Each round moves the main looper clock on by 200 ms, then reports true once no
        // ProgressDialog is still showing.
        StandIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
        });
    }

    @Before
    public void setUp() throws Exception {
        // The screen fills latitude by itself; the form is filled only after that, so typed fields
        // are not overwritten by the location step.
        dp = POPMasterTest.open(DPMaster.class, "DP Master");
        StandIn.until(() -> dp.latitude.length() > 0);
        fill();
    }

    /** The DP's place, type, name, address and unit. */
    void fill() throws Exception {
        // Picks go in cascade order, POP before sub-POP, so each list is loaded from the choice
        // above it.
        pick(dp.popName, "NAVRANGPURA POP");
        pick(dp.subPOPName, "NAVRANGPURA SUB POP 1");
        select(dp.dpType, "POLE");
        dp.dpName.setText("NAVRANGPURA DP 3");
        dp.address.setText("40 C G ROAD");
        dp.locality.setText("SAMARTHESHWAR");
        pick(dp.dpUnit, "NAVRANGPURA");
    }

    @Test
    public void cascadedDpIsAddedAndShowsForEdit() throws Exception {
        // The three executive picks are stored as backend ids, so EXECUTIVE_ID and IO_EXECUTIVE
        // come back as numbers below.
        pick(dp.dpExecutive, "Kiran Desai");
        pick(dp.ioExecutive, "Ravi Shah");
        pick(dp.netExecutive, "Kiran Desai");
        dp.cascadeDP.setChecked(true);
        select(dp.cascadeDPLevel, "LEVEL 2");
        pick(dp.cascadeDPName, "NAVRANGPURA DP 1");
        dp.updateDate.setText("05/12/2026");
        // answer() reads the message of the dialog the save shows.
        dp.findViewById(R.id.saveBtn).performClick();
        assertEquals("DP Added Successfully.", answer());
        // Eight columns joined by "|": new DP_ID 4, type POLE, executive ids 103 and 102,
        // IS_CASCADE Y from the ticked box, CASCADE_LEVEL 2 from "LEVEL 2", CASCADE_DP_ID 1 for
        // the parent DP, and the update date typed as dd/MM/yyyy stored as yyyy-MM-dd.
        Map<String, String> row = backend.first("dps", "DP_NAME", "NAVRANGPURA DP 3");
        assertEquals("4|POLE|103|102|Y|2|1|2026-12-05", String.join("|", row.get("DP_ID"), row.get("DP_TYPE"),
                row.get("EXECUTIVE_ID"), row.get("IO_EXECUTIVE"), row.get("IS_CASCADE"), row.get("CASCADE_LEVEL"),
                row.get("CASCADE_DP_ID"), row.get("DP_LEVEL_UPDT_DATE")));

        // In update mode the DP list is reloaded from POP and sub-POP. Picking the new DP fills
        // the form from its saved row.
        dp.addEditGroup.check(R.id.update);
        pick(dp.popName, "NAVRANGPURA POP");
        pick(dp.subPOPName, "NAVRANGPURA SUB POP 1");
        pick(dp.dps, "NAVRANGPURA DP 3");
        // Waits for two fields the loaded DP sets. The executive then shows in upper case, though
        // it was picked in mixed case.
        StandIn.until(() -> dp.cascadeDPName.length() > 0 && dp.netExecutive.length() > 0);
        assertEquals("POLE|NAVRANGPURA DP 1|05/12/2026|KIRAN DESAI", dp.dpType.getSelectedItem() + "|"
                + dp.cascadeDPName.getText() + "|" + dp.updateDate.getText() + "|" + dp.dpExecutive.getText());
        // Marking the DP inactive makes the update first ask for confirmation, then report the
        // result, so two answers are read.
        dp.statusGroup.check(R.id.inAvtive);
        dp.findViewById(R.id.saveBtn).performClick();
        assertEquals("Do you want to update this DP?", answer());
        assertEquals("DP Updated Successfully.", answer());
        assertEquals("I|1", row.get("STATUS") + "|" + row.get("CASCADE_DP_ID"));
    }

    @Test
    public void anotherUnitKeepsOnlyItsOwnExecutives() throws Exception {
        // With all three executives set for the first unit, a change of unit is checked to clear
        // only what the new unit does not have.
        pick(dp.dpExecutive, "Kiran Desai");
        pick(dp.ioExecutive, "Ravi Shah");
        pick(dp.netExecutive, "Kiran Desai");
        // SATELLITE's executives are Asha Mehta; its IO and network executives the same two.
        pick(dp.dpUnit, "SATELLITE");
        // Lets the new unit's executive lists load before the texts are read.
        settle();
        // The DP executive is emptied, while the IO and network executives remain, shown in upper
        // case.
        assertEquals("|RAVI SHAH|KIRAN DESAI", dp.dpExecutive.getText() + "|" + dp.ioExecutive.getText() + "|" + dp.netExecutive.getText());
        dp.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please select executive for this DP", ShadowToast.getTextOfLatestToast());
        // Because of the refusal, no DP row is written.
        assertNull(backend.first("dps", "DP_NAME", "NAVRANGPURA DP 3"));
    }

    @Test
    public void executiveIsRequired() throws Exception {
        // The form is filled by setUp, but no executive is set, so the first check refuses.
        dp.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please select executive for this DP", ShadowToast.getTextOfLatestToast());
        // Executives picked before the form is cleared are not saved with the next DP.
        pick(dp.dpExecutive, "Kiran Desai");
        pick(dp.ioExecutive, "Ravi Shah");
        pick(dp.netExecutive, "Kiran Desai");
        // Switching to update and back to insert leaves a form that is filled again below,
        // coordinates included.
        dp.addEditGroup.check(R.id.update);
        dp.addEditGroup.check(R.id.insert);
        fill();
        dp.latitude.setText("23.0300");
        dp.longitude.setText("72.5600");
        pick(dp.dpExecutive, "Kiran Desai");
        // Only the DP executive is picked again, so the save now stops at the IO executive, which
        // shows the earlier IO pick was dropped.
        dp.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please select IO executive for this DP", ShadowToast.getTextOfLatestToast());
        assertNull(backend.first("dps", "DP_NAME", "NAVRANGPURA DP 3"));
    }
}
