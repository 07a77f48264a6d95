package com.garrinor.edgeplus;

import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class InstallationOrderTest {
    Backend backend;
    InstallationOrderActivity raise;

    /** As in NewInstallationOrderTest: listeners read the selected row's views. */
    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        backend = StandIn.start();
        StandIn.signIn();
        raise = Robolectric.buildActivity(InstallationOrderActivity.class, new Intent().putExtra("title", "Installation Order")).setup().get();
        Spinner status = raise.findViewById(R.id.statusSpinner);
        RaiseIOPathsTest.until(raise, () -> status.getAdapter() != null);
        ((EditText) raise.findViewById(R.id.install_order_id)).setText("IO5009");
        raise.findViewById(R.id.inst_searchbtn).performClick();
        ListView list = raise.findViewById(R.id.inst_listview);
        RaiseIOPathsTest.until(raise, () -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageUpdate).performClick();
        Spinner feasibility = raise.findViewById(R.id.feasibilitySpinner), technology = raise.findViewById(R.id.technlgtyp_spinner);
        RaiseIOPathsTest.until(raise, () -> feasibility.getAdapter() != null && technology.getAdapter() != null);
        RaiseIOPathsTest.select(raise, feasibility, 1);
        Spinner reason = raise.findViewById(R.id.statusreasonSpinner), type = raise.findViewById(R.id.selectTyp_spn);
        RaiseIOPathsTest.until(raise, () -> reason.getAdapter() != null && reason.getAdapter().getCount() == 3); // "Select" and the answer's two reasons
        RaiseIOPathsTest.select(raise, reason, 1);
        RaiseIOPathsTest.until(raise, () -> type.getAdapter() != null && ((Spinner) raise.findViewById(R.id.statusSpinner_inst)).getAdapter() != null);
        RaiseIOPathsTest.select(raise, type, 1);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Picks the ERP item at a position, ticks its first lot and puts the quantity in the cart. */
    Dialog addMaterial(int item, String quantity) throws Exception {
        Spinner items = raise.findViewById(R.id.materialSpinner);
        // every load that the earlier picks started has answered (none still to reset the items)
        RaiseIOPathsTest.until(raise, () -> items.getAdapter() != null && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        ListView lots = raise.findViewById(R.id.material_listview);
        lots.setAdapter(null);
        RaiseIOPathsTest.select(raise, items, item);
        RaiseIOPathsTest.until(raise, () -> lots.getAdapter() != null);
        ((CheckBox) lots.getAdapter().getView(0, null, lots).findViewById(R.id.m_Name)).setChecked(true);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.qua_edt)).setText(quantity);
        ((EditText) add.findViewById(R.id.str1)).setText("NEW CONNECTION");
        add.findViewById(R.id.btn).performClick();
        return add;
    }

    @Test
    public void ioIsRaisedAndEachMaterialIsBookedInTheErp() throws Exception {
        addMaterial(1, "1");
        addMaterial(2, "30");
        assertEquals("2", ((TextView) raise.findViewById(R.id.count_text2)).getText().toString());
        raise.findViewById(R.id.updateBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RaiseIOPathsTest.until(raise, () -> backend.table("erp_feedbacks").size() == 2 && ViewIOTest.dialogs().contains("Feedback saved."));

        assertNotNull(backend.first("ios", "MSO_IO", "IO5009"));
        assertEquals("0", backend.first("erp_stock", "LOT_SL", "SN10011").get("QUANTITY"));
        assertEquals("170", backend.first("erp_stock", "LOC_CODE", "E1001", "ITEM_CODE", "2000000102").get("QUANTITY"));
    }

    /** The fiber answer shows the fiber materials, for an order with no material chosen yet. */
    @Test
    public void fiberShowsItsMaterials() throws Exception {
        Spinner feasibility = raise.findViewById(R.id.feasibilitySpinner), material = raise.findViewById(R.id.material_spn);
        RaiseIOPathsTest.select(raise, feasibility, 2);
        RaiseIOPathsTest.until(raise, () -> material.getAdapter() != null && material.getCount() == 2);
    }

    @Test
    public void moreThanTheLotHoldsIsRefused() throws Exception {
        Dialog add = addMaterial(2, "500");
        assertEquals("Your used quantity should be less than total quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) raise.findViewById(R.id.count_text2)).getText().toString());
        add.dismiss();
    }
}
