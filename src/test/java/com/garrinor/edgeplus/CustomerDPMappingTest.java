/*
 * Checks the Customer DP Mapping screen, which is opened through POPMasterTest.open. A search
 * fills the customer's details and current DP, the pops, subPops and dps spinners pick a new DP,
 * and save is confirmed by the message that answer returns. search waits only for the pops adapter
 * to be set, so a repeat search must clear that adapter first.
 */
package com.garrinor.edgeplus;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garrinor.edgeplus.POPMasterTest.answer;
import static com.garrinor.edgeplus.POPMasterTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerDPMappingTest extends AppTest {
    CustomerDPMapping mapping;

    @Before
    public void setUp() throws Exception {
        mapping = POPMasterTest.open(CustomerDPMapping.class, "Customer DP Mapping");
    }

    void search(String account) throws Exception {
        typeInto(account);
        mapping.findViewById(R.id.searchBtn).performClick();
        StandIn.until(() -> mapping.pops.getAdapter() != null);
    }

    /** Types into the account field, which so has the focus (Robolectric's activity is told). */
    void typeInto(String account) {
        // The shadow records the account field as the activity's current focus before the text
        // goes in, as when a user types there.
        shadowOf(mapping).setCurrentFocus(mapping.customerNo);
        mapping.customerNo.setText(account);
    }

    @Test
    public void customerIsMovedToAnotherDp() throws Exception {
        search("ACC1001");
        assertEquals("Kiran Patel|AHMEDABAD|GUJARAT|380015|NAVRANGPURA DP 1|Modify DP : ", mapping.custName.getText() + "|"
                + mapping.custCity.getText() + "|" + mapping.custState.getText() + "|" + mapping.custPin.getText() + "|"
                + mapping.dpText.getText() + "|" + mapping.dpLabel.getText());
        pick(mapping.pops, "NAVRANGPURA POP");
        pick(mapping.subPops, "NAVRANGPURA SUB POP 1");
        pick(mapping.dps, "NAVRANGPURA DP 2");
        mapping.findViewById(R.id.saveBtn).performClick();
        assertEquals("DP is successfully mapped with this customer.", answer());
        assertEquals(View.GONE, mapping.resultLayout.getVisibility());

        // Clearing the adapter makes search's condition false again, so it waits for the new
        // result instead of passing on the old adapter.
        mapping.pops.setAdapter(null);
        search("ACC1001");
        // The second search shows the sub-POP and DP that were just saved.
        assertEquals("NAVRANGPURA SUB POP 1|NAVRANGPURA DP 2", mapping.subpopText.getText() + "|" + mapping.dpText.getText());
    }

    @Test
    public void unknownAccountIsNotFound() throws Exception {
        typeInto("ACC9999");
        mapping.findViewById(R.id.searchBtn).performClick();
        assertEquals("User not found", answer());
    }
}
