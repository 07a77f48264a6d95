/*
 * Robolectric tests of the Sub POP master screen, which adds a sub-POP under a POP or updates an
 * existing one. setUp opens the screen, waits for a location to fill the latitude, picks
 * NAVRANGPURA POP and types a name and address. The tests then choose a unit or not, switch the
 * add/edit radio group to update and check the toasts, answers and subpops rows. Pick order
 * matters in update mode: a POP first, then one of its sub-POPs, whose fields load in the
 * background.
 */
package com.garrinor.edgeplus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.garrinor.edgeplus.POPMasterTest.answer;
import static com.garrinor.edgeplus.POPMasterTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SubPOPMasterTest extends AppTest {
    SubPOPMaster sub;

    @Before
    public void setUp() throws Exception {
        sub = POPMasterTest.open(SubPOPMaster.class, "Sub POP Master");
        // The latitude is filled from a location fix, so the screen is not ready until it has
        // text.
        StandIn.until(() -> sub.latitude.length() > 0);
        pick(sub.popName, "NAVRANGPURA POP");
        sub.subPOPName.setText("LAW GARDEN SUB POP");
        sub.address.setText("1 LAW GARDEN");
    }

    @Test
    public void addedSubPopIsListedForEditAndEdited() throws Exception {
        pick(sub.subPopUnit, "SATELLITE");
        sub.findViewById(R.id.saveBtn).performClick();
        assertEquals("Sub POP Added Successfully.", answer());
        Map<String, String> row = backend.first("subpops", "SUB_POPNAME", "LAW GARDEN SUB POP");
        // 23.0225 is the latitude of the GPS fix that StandIn.located() simulates, and the new row
        // is stored with status A.
        assertEquals("4|1|1002|23.0225|A", String.join("|", row.get("SUB_POPID"), row.get("POP_ID"), row.get("UNIT_ID"),
                row.get("LATITUDE"), row.get("STATUS")));

        // In update mode the POP must be picked again, and that pick lists its sub-POPs.
        sub.addEditGroup.check(R.id.update);
        pick(sub.popName, "NAVRANGPURA POP");
        pick(sub.subPOPs, "LAW GARDEN SUB POP");
        // The chosen sub-POP's fields load in the background; the address having text shows they
        // have arrived.
        StandIn.until(() -> sub.address.length() > 0);
        assertEquals("SATELLITE", sub.subPopUnit.getText().toString());
        sub.ipAddress.setText("10.20.1.13");
        sub.findViewById(R.id.saveBtn).performClick();
        // An update asks first; answering that question leads to the success message.
        assertEquals("Do you want to update this Sub POP?", answer());
        assertEquals("Sub POP Updated Successfully.", answer());
        assertEquals("10.20.1.13|1 LAW GARDEN", row.get("IP_ADDRESS") + "|" + row.get("SUB_POP_ADDRESS"));
    }

    @Test
    public void anotherPopDropsThePickedSubPop() throws Exception {
        sub.addEditGroup.check(R.id.update);
        pick(sub.popName, "NAVRANGPURA POP");
        pick(sub.subPOPs, "STADIUM SUB POP");
        StandIn.until(() -> sub.address.length() > 0);
        // Typing a different POP name and picking ADAJAN POP drops the earlier sub-POP choice.
        sub.popName.setText("ADAJAN");
        pick(sub.popName, "ADAJAN POP");
        // Lets the loads started by the new POP pick finish before saving.
        StandIn.settle();
        sub.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please Select Sub POP that you want to update.", ShadowToast.getTextOfLatestToast());
        // Sub-POP 2 still belongs to POP 1, so nothing was updated.
        assertEquals("1", backend.first("subpops", "SUB_POPID", "2").get("POP_ID"));
    }

    @Test
    public void unitIsRequired() throws Exception {
        sub.findViewById(R.id.saveBtn).performClick();
        // With no unit picked the save is refused and no subpops row is written.
        assertEquals("Please select valid unit", ShadowToast.getTextOfLatestToast());
        assertNull(backend.first("subpops", "SUB_POPNAME", "LAW GARDEN SUB POP"));
    }
}
