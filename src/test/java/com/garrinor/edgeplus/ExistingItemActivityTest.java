/*
 * Follows one inventory item change from inventory mapping through the existing-items screen and
 * back. It chooses material type DP and a POP, sub-POP and DP, then opens the existing items with
 * the intent the mapping screen started. It edits the second item's serial and MAC and deletes the
 * first. It hands the result back and checks the mapping screen's list and the backend's
 * material_mappings rows.
 */
package com.garrinor.edgeplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.garrinor.edgeplus.DPMasterTest.select;
import static com.garrinor.edgeplus.POPMasterTest.answer;
import static com.garrinor.edgeplus.POPMasterTest.pick;
import static com.garrinor.edgeplus.StandIn.parceled;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExistingItemActivityTest extends AppTest {

    @Test
    public void editedAndDeletedItemsAreKept() throws Exception {
        InventoryMappingActivity inv = POPMasterTest.open(InventoryMappingActivity.class, "Inventory Mapping");
        select(inv.inv_material_spinner, "DP");
        pick(inv.inv_pop_spn, "NAVRANGPURA POP");
        pick(inv.inv_subpop_spn, "NAVRANGPURA SUB POP 1");
        pick(inv.inv_DP_spn, "NAVRANGPURA DP 1");
        // The existing-item button is clicked only after it shows for the chosen DP.
        StandIn.until(() -> inv.existingItem.getVisibility() == View.VISIBLE);
        inv.existingItem.performClick();
        Intent open = shadowOf(inv).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities, so the screen is built here from the
        // recorded intent.
        ExistingItemActivity items = Robolectric.buildActivity(ExistingItemActivity.class, parceled(open)).setup().get();
        ListAdapter list = items.existingListview.getAdapter();
        // DP 1 begins with two mapped items.
        assertEquals(2, list.getCount());

        // Edits the row at index 1; the dialog's button saves it, and the wait until the dialog
        // closes lets the save finish.
        list.getView(1, null, items.existingListview).findViewById(R.id.editImage).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.inventory_sl_no)).setText("NKG140W0009");
        ((EditText) edit.findViewById(R.id.inventory_macID)).setText("A4:2B:B0:00:00:09");
        edit.findViewById(R.id.btn).performClick();
        StandIn.until(() -> !edit.isShowing());
        // Deleting index 0 needs a confirmation. Afterwards the list holds one entry: the edited
        // item.
        list.getView(0, null, items.existingListview).findViewById(R.id.delete).performClick();
        assertEquals("Do you want to delete this item?", answer());
        StandIn.until(() -> list.getCount() == 1);

        items.findViewById(R.id.backArrow).performClick();
        // Hands the items screen's result to the mapping screen as an OK result for the same
        // request intent.
        shadowOf(inv).receiveResult(open, Activity.RESULT_OK, parceled(shadowOf(items).getResultIntent()));
        assertEquals("NKG140W0009", inv.existingItemList.get(0).get("SERIAL_NUMBER"));
        // One mapping stays for DP 1, with the new serial and MAC, last updated by the signed-in
        // user DEMO.
        List<Map<String, String>> rows = backend.where("material_mappings", "MATERIAL_TYPE", "DP", "MATERIAL_ID", "1");
        assertEquals("1|NKG140W0009|A4:2B:B0:00:00:09|DEMO", rows.size() + "|" + rows.get(0).get("SERIAL_NUMBER") + "|"
                + rows.get(0).get("MAC_ID") + "|" + rows.get(0).get("LAST_UPD_BY"));
    }
}
