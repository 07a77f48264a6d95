/*
 * Checks raising an installation order for IO5009 with materials booked from ERP stock. setUp
 * signs in, opens the screen and chooses reason position 1; after each test
 * RaiseIOPathsTest.settle runs on the screen. addMaterial chooses an item, ticks its first lot,
 * enters a quantity and remark, and confirms. Tests count the cart, submit it, and check the ios,
 * erp_feedbacks and erp_stock rows, or read the refusal toasts.
 */
package com.garrinor.edgeplus;

import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class InstallationOrderTest extends AppTest {
    /** As in NewInstallationOrderTest: listeners read the selected row's views. */
    @Rule
    public TestRule spinners = StandIn.realSpinners();
    /**
     * Screen under test, opened for IO5009 in setUp.
     */
    InstallationOrderActivity raise;

    /** IO5009's order feasible with CAT-5, cabling in progress, the first material type. */
    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        raise = RaiseIOPathsTest.open(InstallationOrderActivity.class, "IO5009");
        RaiseIOPathsTest.reason(raise, 1);
    }

    @After
    public void settleShown() throws Exception {
        RaiseIOPathsTest.settle(raise);
    }

    /** Picks the ERP item at a position, ticks its first lot and puts the quantity in the cart. */
    Dialog addMaterial(int item, String quantity) throws Exception {
        Spinner items = raise.findViewById(R.id.materialSpinner);
        // every load that the earlier picks started has answered (none still to reset the items)
        RaiseIOPathsTest.until(raise, () -> items.getAdapter() != null && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        ListView lots = raise.findViewById(R.id.material_listview);
        // Clearing the lot list's adapter makes the wait below see the new item's lots, not those
        // left from the last item.
        lots.setAdapter(null);
        RaiseIOPathsTest.select(raise, items, item);
        RaiseIOPathsTest.until(raise, () -> lots.getAdapter() != null);
        // tickFirstLot returns the quantity dialog; str1 takes the remark text.
        Dialog add = StandIn.tickFirstLot(lots, R.id.m_Name, quantity);
        ((EditText) add.findViewById(R.id.str1)).setText("NEW CONNECTION");
        add.findViewById(R.id.btn).performClick();
        // The dialog is returned so a caller can close it when the quantity is refused.
        return add;
    }

    @Test
    public void ioIsRaisedAndEachMaterialIsBookedInTheErp() throws Exception {
        // Two items, quantities 1 and 30, fill the cart to 2. Submitting books one ERP feedback
        // for each, so the wait is for two rows and the saved dialog.
        addMaterial(1, "1");
        addMaterial(2, "30");
        assertEquals("2", ((TextView) raise.findViewById(R.id.count_text2)).getText().toString());
        raise.findViewById(R.id.updateBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RaiseIOPathsTest.until(raise, () -> backend.table("erp_feedbacks").size() == 2 && ViewIOTest.dialogs().contains("Feedback saved."));

        // Raising the IO creates its row, and booking lowers erp_stock, read back by lot and by
        // location with item code.
        assertNotNull(backend.first("ios", "MSO_IO", "IO5009"));
        assertEquals("0", backend.first("erp_stock", "LOT_SL", "SN10011").get("QUANTITY"));
        assertEquals("170", backend.first("erp_stock", "LOC_CODE", "E1001", "ITEM_CODE", "2000000102").get("QUANTITY"));
    }

    /** The fiber answer shows the fiber materials, for an order with no material chosen yet. */
    @Test
    public void fiberShowsItsMaterials() throws Exception {
        Spinner feasibility = raise.findViewById(R.id.feasibilitySpinner), material = raise.findViewById(R.id.material_spn);
        // Feasibility position 2 loads a material list of two entries.
        RaiseIOPathsTest.select(raise, feasibility, 2);
        RaiseIOPathsTest.until(raise, () -> material.getAdapter() != null && material.getCount() == 2);
    }

    @Test
    public void theSameLotIsNotAddedTwice() throws Exception {
        addMaterial(2, "30");
        // Adding the lot already in the cart is refused, and the count stays at 1.
        RaiseIOPathsTest.addLot(raise, "20", "");
        assertEquals("This Material Already In Cart.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) raise.findViewById(R.id.count_text2)).getText().toString());
    }

    @Test
    public void moreThanTheLotHoldsIsRefused() throws Exception {
        // 500 is more than the lot holds, so nothing reaches the cart. The dialog stays open and
        // is closed by hand.
        Dialog add = addMaterial(2, "500");
        assertEquals("Your used quantity should be less than total quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) raise.findViewById(R.id.count_text2)).getText().toString());
        add.dismiss();
    }
}
