/*
 * Fills the material consumption cart, with TICKET as the reference type and CABLE REPAIR as the
 * type, with 25 of a drop fiber cable and one router against account ACC1001. It then checks what
 * submit does to the stock. The use helper selects an item, waits for its lots, ticks the first
 * lot with a quantity and fills the account in the add dialog. A saved submission empties the cart
 * and lowers the lots; an unknown ticket leaves both untouched.
 */
package com.garrinor.edgeplus;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.garrinor.edgeplus.DPMasterTest.select;
import static com.garrinor.edgeplus.POPMasterTest.answer;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewMaterialConsumptionActivityTest extends AppTest {
    /**
     * Opened from the menu in setUp and shared with use.
     */
    NewMaterialConsumptionActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        screen = StandIn.open(NewMaterialConsumptionActivity.class, "Material Consumption");
        select(screen.refTypeSpn, "TICKET");
        select(screen.typeSpn, "CABLE REPAIR");
        use("DROP FIBER CABLE 2F", "25", "ACC1001");
        use("ONT GPON ROUTER", "1", "ACC1001");
        // Both adds must be in before each test, which then expects the cart at 0, 3 or 2 from
        // this start.
        assertEquals("Cart: 2", screen.cartCount.getText().toString());
    }

    /** Picks an item, checks its first lot and puts the used quantity in the cart. */
    void use(String item, String qty, String account) throws Exception {
        select(screen.materialSpn, item);
        // Lots load after the item is selected, so ticking waits for the list to fill.
        StandIn.until(() -> screen.lotList.getAdapter().getCount() > 0);
        Dialog dialog = StandIn.tickFirstLot(screen.lotList, R.id.m_Name, qty);
        ((EditText) dialog.findViewById(R.id.str1)).setText(account);
        dialog.findViewById(R.id.btn).performClick();
    }

    @Test
    public void usedMaterialLeavesTheStock() throws Exception {
        screen.refEdt.setText("700101");
        screen.findViewById(R.id.submitBtn).performClick();
        // answer presses OK on the success dialog before the cart is read.
        assertEquals("Material consumption saved.", answer());
        assertEquals("Cart: 0", screen.cartCount.getText().toString());
        // LOT102 at E1001 holds 200 when the submit fails, so the 25 used leave 175; the router's
        // serial lot SN10011 reads 0.
        assertEquals("175|0", backend.first("erp_stock", "LOC_CODE", "E1001", "LOT_NO", "LOT102").get("QUANTITY") + "|"
                + backend.first("erp_stock", "LOT_SL", "SN10011").get("QUANTITY"));
        assertEquals("CABLE|700101|ACC1001", backend.table("material_consumption").get(0).get("FBK_TYPE") + "|"
                + backend.table("material_consumption").get(0).get("REF_ID") + "|" + backend.table("material_consumption").get(0).get("CUST_ACC"));
    }

    @Test
    public void decimalReadingsGoInTheCart() throws Exception {
        select(screen.materialSpn, "FAST CONNECTOR SC/APC");
        StandIn.until(() -> screen.lotList.getAdapter().getCount() > 0);
        Dialog dialog = StandIn.tickFirstLot(screen.lotList, R.id.m_Name, "2");
        ((EditText) dialog.findViewById(R.id.str_from)).setText("12.5");
        ((EditText) dialog.findViewById(R.id.str_to)).setText("40.25");
        dialog.findViewById(R.id.btn).performClick();
        // Readings with decimals are accepted, so the third item joins the two from setUp.
        assertEquals("Cart: 3", screen.cartCount.getText().toString());
    }

    @Test
    public void unknownTicketKeepsTheCart() throws Exception {
        screen.refEdt.setText("799999");
        screen.findViewById(R.id.submitBtn).performClick();
        // An unknown ticket is answered with a SweetAlertDialog whose title names the reference
        // type and the number.
        StandIn.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Invalid TICKET number 799999.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertEquals("Cart: 2|200", screen.cartCount.getText() + "|"
                + backend.first("erp_stock", "LOC_CODE", "E1001", "LOT_NO", "LOT102").get("QUANTITY"));
    }
}
