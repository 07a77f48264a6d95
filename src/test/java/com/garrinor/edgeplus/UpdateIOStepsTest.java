/*
 * Robolectric tests of the IO update screen at each workflow step. Each test signs in, opens the
 * assigned-IO list in setUp and opens one IO's UpdateIOActivity from it. Shared helpers add ERP
 * material from a lot, build a drop case from GPON, POP, sub-POP and DP, pick an engineer's
 * reason, or save a router serial. After confirming, the tests read the ios, orders, stock and
 * consumption rows to check the next step, the executive and the booked material. The order
 * matters: material is added only once the DP has loaded, and the IO's step decides which button
 * label and forward target appear.
 */
package com.garrinor.edgeplus;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garrinor.edgeplus.function.Globalclass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The steps of UpdateIOActivity that the South Field Team's IOs stand at, worked by Nikhil Rana (level 2). */
@RunWith(RobolectricTestRunner.class)
public class UpdateIOStepsTest extends AppTest {
    /**
     * This rule makes spinner selections in every test behave like real ones, so selection
     * listeners fire.
     */
    @Rule
    public TestRule spinners = StandIn.realSpinners();
    /**
     * The list is opened once per test in setUp, and update opens each IO from it.
     */
    AssignedIOActivity list;

    @Before
    public void setUp() throws Exception {
        StandIn.signIn("NIKHIL");
        list = AssignedIOTest.open();
    }

    UpdateIOActivity update(String msoIO) throws Exception {
        return AssignedIOTest.update(list, msoIO);
    }

    /** Once the screen shows the IO's DP, puts a quantity of the ERP item at a position (its first lot) in the cart. */
    static void addMaterial(UpdateIOActivity update, int item, String quantity) throws Exception {
        // Material can only be added once the type and item spinners have adapters and the DP
        // field has text, which is why the wait covers all three.
        Spinner type = update.findViewById(R.id.materialTypeSpn), items = update.findViewById(R.id.erpMaterialSpinner);
        StandIn.until(() -> type.getAdapter() != null && items.getAdapter() != null && update.dpAutoCmplt.getText().length() > 0);
        // Type index 1 is chosen before the item, since the item list is expected to depend on it.
        AssignedIOTest.select(type, 1);
        AssignedIOTest.select(items, item);
        ListView lots = update.findViewById(R.id.erpMaterilListview);
        StandIn.until(() -> lots.getAdapter() != null);
        // The first lot's row is ticked with the quantity, then its add button is clicked.
        StandIn.tickFirstLot(lots, R.id.m_Name, quantity).findViewById(R.id.btn).performClick();
    }

    /** Confirms the update and waits for the ERP's answer to the material booked. */
    void booked(UpdateIOActivity update, int button) throws Exception {
        update.findViewById(button).performClick();
        AssignedIOTest.confirm();
        // The dialog is matched on "Feedback saved.", which appears after the material booking.
        StandIn.until(() -> ViewIOTest.dialogs().contains("Feedback saved."));
    }

    /** A feasibility made a drop case: GPON, the first POP, sub-POP and DP, until the DP's leaf is shown. */
    static void dropCase(UpdateIOActivity update) throws Exception {
        // Connection type index 1 is the one the drop-case test later reads back as GPON.
        AssignedIOTest.select(update.findViewById(R.id.connectionTypeSpn), 1);
        Spinner technology = update.findViewById(R.id.technologytypeSpn);
        StandIn.until(() -> technology.getAdapter() != null);
        AssignedIOTest.select(technology, 1);
        // Each pickFirst is followed by a wait for the next field's adapter, because each level
        // loads from the one chosen above it.
        AssignLeadTest.pickFirst(update.popAutoCmplt);
        StandIn.until(() -> update.subPopAutoCmplt.getAdapter() != null);
        AssignLeadTest.pickFirst(update.subPopAutoCmplt);
        StandIn.until(() -> update.dpAutoCmplt.getAdapter() != null);
        AssignLeadTest.pickFirst(update.dpAutoCmplt);
        StandIn.until(() -> update.userleafCode.getText().length() > 0);
    }

    /** At the engineer step: the IO's feasibility, then the reason at a position of its list. */
    static void reason(UpdateIOActivity update, int position) throws Exception {
        Spinner feasibility = update.findViewById(R.id.feasibilitySpn), reason = update.findViewById(R.id.statusReasonSpn);
        StandIn.until(() -> feasibility.getAdapter() != null && update.userleafCode.getText().length() > 0);
        // The feasibility spinner is selected again at its current position, only to fire its
        // listener so the reason list loads.
        AssignedIOTest.select(feasibility, feasibility.getSelectedItemPosition());
        StandIn.until(() -> reason.getAdapter() != null);
        AssignedIOTest.select(reason, position);
    }

    /**
     * Rows are keyed by the number alone, so IO "IO5030" on screen is row "5030" here.
     */
    Map<String, String> io(String id) {
        return backend.first("ios", "IO_ID", id);
    }

    @Test
    public void networkNoSendsTheIOBackToTheSalesManager() throws Exception {
        UpdateIOActivity update = update("IO5030");
        // Answer index 2 of the yes/no choice is the "no" path, which shows the reason spinner.
        AssignedIOTest.yesNo(update, 2);
        Spinner reason = update.findViewById(R.id.noReasonSpn);
        StandIn.until(() -> reason.getAdapter() != null);
        update.findViewById(R.id.updateIO).performClick();
        // Updating with no reason chosen gives a toast, and nothing is saved.
        assertEquals("Please Select Reason.", ShadowToast.getTextOfLatestToast());
        AssignedIOTest.select(reason, 2);
        update.findViewById(R.id.updateIO).performClick();
        AssignedIOTest.confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("Success"));
        // A "no" sends the IO to SALES_TRANSFER, under executive 101, with the chosen reason's
        // text.
        assertEquals("SALES_TRANSFER 101 Customer cancelled", io("5030").get("IO_STEP") + " " + io("5030").get("EXECUTIVE_ID") + " "
                + io("5030").get("TRANSFER_REASON_DESC"));
    }

    @Test
    public void networkCablerBooksCableAndForwardsToTheSplicer() throws Exception {
        UpdateIOActivity update = update("IO5024");
        // The splicer id must be loaded before the button label reads as a forward to the splicer.
        StandIn.until(() -> !update.splicer_exeID.isEmpty());
        assertEquals("UPDATE & \nMOVE SPLICER", ViewIOTest.text(update, R.id.updateIOWithForward));
        addMaterial(update, 2, "120");
        booked(update, R.id.updateIOWithForward);
        assertEquals("NETWORK_SPLICER 103", io("5024").get("IO_STEP") + " " + io("5024").get("EXECUTIVE_ID"));
        // Consumption is recorded against the IO's DP id, so the wait reads DP_ID from the IO row
        // first.
        StandIn.until(() -> backend.first("material_consumption", "TYPE", "NETWORK_DP", "REF_ID", io("5024").get("DP_ID")) != null);
        // The ERP stock at location E1005 for the booked item is left at 180 after 120 were
        // consumed.
        assertEquals("180", backend.first("erp_stock", "LOC_CODE", "E1005", "ITEM_CODE", "2000000102").get("QUANTITY"));
    }

    @Test
    public void theSameLotIsNotAddedTwice() throws Exception {
        UpdateIOActivity update = update("IO5024");
        addMaterial(update, 2, "120");
        addMaterial(update, 2, "60");
        // The second add of the same first lot is refused with a toast.
        assertEquals("This Material Already In Cart.", ShadowToast.getTextOfLatestToast());
        // material_list is static on UpdateIOActivity, so the cart is read from the class, and it
        // holds one entry after the refused add.
        assertEquals(1, UpdateIOActivity.material_list.size());
    }

    @Test
    public void networkSplicerForwardsToTheEngineer() throws Exception {
        UpdateIOActivity update = update("IO5025");
        // The engineer id must load before the button reads as a forward to the engineer.
        StandIn.until(() -> !update.engID.isEmpty());
        assertEquals("UPDATE & \nMOVE ENGINEER", ViewIOTest.text(update, R.id.updateIOWithForward));
        addMaterial(update, 3, "2");
        booked(update, R.id.updateIOWithForward);
        assertEquals("NETWORK_ENGINEER 104 104", io("5025").get("IO_STEP") + " " + io("5025").get("EXECUTIVE_ID") + " " + io("5025").get("ENGINEER_ID"));
    }

    @Test
    public void networkEngineerConvertsTheIOIntoADropCase() throws Exception {
        UpdateIOActivity update = update("IO5027");
        // engIDFromDP, the engineer found from the DP, is the one this step depends on; its button
        // converts the IO into a drop case.
        StandIn.until(() -> !update.engIDFromDP.isEmpty());
        assertEquals("CONVERT INTO DROP CASE", ViewIOTest.text(update, R.id.updateIOWithForward));
        addMaterial(update, 2, "60");
        booked(update, R.id.updateIOWithForward);
        // Converting sends the IO back to FEASIBILITY under executive 103, with connection type 1.
        assertEquals("FEASIBILITY 103 1", io("5027").get("IO_STEP") + " " + io("5027").get("EXECUTIVE_ID") + " " + io("5027").get("CONNECTION_TYPE"));
    }

    @Test
    public void splicerWithAHelperBooksMaterialAndForwardsToTheEngineer() throws Exception {
        UpdateIOActivity update = update("IO5023");
        // Three things are awaited before acting: the leaf code, the helper suggestions and the
        // engineer id.
        StandIn.until(() -> update.userleafCode.getText().length() > 0 && update.helperAutoCompleteText.getAdapter() != null && !update.engID.isEmpty());
        assertEquals("UPDATE & \nMOVE ENGINEER", ViewIOTest.text(update, R.id.updateIOWithForward));
        AssignLeadTest.pickFirst(update.helperAutoCompleteText);
        addMaterial(update, 3, "4");
        booked(update, R.id.updateIOWithForward);
        // HELPER_ID is awaited on its own, because the IO row may be read before the helper is
        // written.
        StandIn.until(() -> io("5023").containsKey("HELPER_ID"));
        assertEquals("ENGINEER 104 102", io("5023").get("IO_STEP") + " " + io("5023").get("EXECUTIVE_ID") + " " + io("5023").get("HELPER_ID"));
        // The order row takes the engineer's name as ASSIGNED_TO.
        assertEquals("Meena Joshi", backend.first("orders", "MSO_IO", "IO5023").get("ASSIGNED_TO"));
    }

    @Test
    public void dropCaseOfASixtyFortyLcoGoesStraightToTheDpEngineer() throws Exception {
        UpdateIOActivity update = update("IO5028");
        StandIn.until(() -> update.lcoText.getText().length() > 0 && update.popAutoCmplt.getAdapter() != null);
        // The LCO label decides the route: a "60/40" LCO goes straight to the DP engineer, with no
        // estimate.
        assertEquals("60/40 LCO", update.lcoText.getText().toString());
        dropCase(update);
        StandIn.until(() -> !update.engIDFromDP.isEmpty());
        update.findViewById(R.id.updateIO).performClick();
        AssignedIOTest.confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("updated successfully"));
        Map<String, String> io = io("5028");
        // The joined fields hold step, executive, engineer, DP id, connection and technology ids,
        // then the DP name and technology name.
        assertEquals("ENGINEER 104 104 1 1 3 NAVRANGPURA DP 1 GPON", io.get("IO_STEP") + " " + io.get("EXECUTIVE_ID") + " " + io.get("ENGINEER_ID") + " "
                + io.get("DP_ID") + " " + io.get("CONNECTION_TYPE") + " " + io.get("TECHNOLOGY_TYPE") + " " + io.get("DP_NAME") + " " + io.get("TECHNOLOGY_DESC"));
    }

    @Test
    public void dropCaseOfTheOperatorsLcoIsEstimatedAndWaitsForAllocation() throws Exception {
        UpdateIOActivity update = update("IO5031");
        StandIn.until(() -> update.lcoText.getText().length() > 0 && update.popAutoCmplt.getAdapter() != null);
        assertEquals("GTPL LCO", update.lcoText.getText().toString());
        dropCase(update);
        // This LCO needs a material estimate before updating, and the IO then waits at IO_ALLOCATE
        // under executive 105.
        AssignedIOTest.estimate(update, "1");
        update.findViewById(R.id.updateIO).performClick();
        AssignedIOTest.confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("updated successfully"));
        assertEquals("IO_ALLOCATE 105 1", io("5031").get("IO_STEP") + " " + io("5031").get("EXECUTIVE_ID") + " " + io("5031").get("DP_ID"));
        assertEquals("2000000101", backend.first("io_estimated_materials", "IO_ID", "5031").get("ITEM_CODE"));
    }

    @Test
    public void feasibleAtTheSoStepConvertsTheIOIntoADropCaseForTheDpEngineer() throws Exception {
        UpdateIOActivity update = update("IO5029");
        StandIn.until(() -> update.userleafCode.getText().length() > 0 && !update.engIDFromDP.isEmpty());
        AssignedIOTest.yesNo(update, 1);
        AssignedIOTest.select(update.findViewById(R.id.connectionTypeSpn), 1);
        Spinner technology = update.findViewById(R.id.technologytypeSpn);
        // Item 0 of the technology list has to be DSL, which shows the list for this connection
        // type has loaded before index 1 is picked.
        StandIn.until(() -> technology.getAdapter() != null && "DSL".equals(((Map<?, ?>) technology.getAdapter().getItem(0)).get("TECHNOLOGY_DESC")));
        AssignedIOTest.select(technology, 1);
        update.findViewById(R.id.updateIO).performClick();
        AssignedIOTest.confirm();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("updated successfully"));
        Map<String, String> io = io("5029");
        // A "yes" at this step sends the IO back to FEASIBILITY under executive 104, with
        // connection 1 and technology 3.
        assertEquals("FEASIBILITY 104 1 3", io.get("IO_STEP") + " " + io.get("EXECUTIVE_ID") + " " + io.get("CONNECTION_TYPE") + " " + io.get("TECHNOLOGY_TYPE"));
    }

    @Test
    public void engineerActivatesTheConnectionWithItsRouterAndNewUserName() throws Exception {
        UpdateIOActivity update = update("IO5021");
        reason(update, 2);
        savePlanSerial(update, "RTR-GP-7001");
        // inventoryCount turns 1 only when the saved serial is found in the inventory.
        StandIn.until(() -> update.inventoryCount == 1);
        update.userNameEdtTxt.setText("sunita.r21");
        addMaterial(update, 1, "1");
        booked(update, R.id.updateIO);
        // Activation creates a customer master row under the new username, and the wait is on that
        // row.
        StandIn.until(() -> backend.first("io_customer_master", "username", "sunita.r21") != null);
        Map<String, String> io = io("5021");
        assertEquals("CLOSED Closed Installed and activated RTR-GP-7001", io.get("IO_STEP") + " " + io.get("STATUS_DESC") + " " + io.get("REASON_DESC")
                + " " + io.get("INVENTORY_NO"));
        assertEquals("sunita.r21 Closed", backend.first("orders", "MSO_IO", "IO5021").get("USERNAME") + " " + backend.first("orders", "MSO_IO", "IO5021").get("STATUS"));
    }

    /** Types the router's serial into the add-on plan dialog's first row and saves it. */
    static Dialog savePlanSerial(UpdateIOActivity update, String serial) {
        update.findViewById(R.id.addonPlanCard).performClick();
        Dialog plans = ShadowDialog.getLatestDialog();
        ListView rows = plans.findViewById(R.id.materiallistview);
        // Measuring and laying out the ListView makes it create its row views; without this,
        // getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        ((EditText) rows.getChildAt(0).findViewById(R.id.material_number)).setText(serial);
        plans.findViewById(R.id.savetextview).performClick();
        return plans;
    }

    @Test
    public void aRouterSerialNotInTheInventoryKeepsThePlanDialogOpenForCorrection() throws Exception {
        UpdateIOActivity update = update("IO5021");
        reason(update, 2);
        Dialog plans = savePlanSerial(update, "RTR-GP-7099");
        StandIn.until(() -> "Inventory RTR-GP-7099 not available.".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown serial keeps the dialog showing and leaves inventoryCount at 0.
        assertEquals("true 0", plans.isShowing() + " " + update.inventoryCount);
    }

    @Test
    public void aUserNameTakenByACustomerIsRefusedForAnExecutiveOutsideEdgePlus() throws Exception {
        ((Globalclass) org.robolectric.RuntimeEnvironment.getApplication()).setAllowEdgePlus("N");
        UpdateIOActivity update = update("IO5021");
        reason(update, 2);
        update.userNameEdtTxt.setText("kiran.patel");
        // The focus listener is called directly, as if the field lost focus, because only that
        // triggers the username check.
        update.userNameEdtTxt.getOnFocusChangeListener().onFocusChange(update.userNameEdtTxt, false);
        StandIn.until(() -> LoginActivityTest.dialogText().contains("That username is taken. Try another."));
        AssignedIOTest.confirm();
        // Confirming the refusal dialog clears the field, so a taken username cannot be submitted.
        assertEquals("", update.userNameEdtTxt.getText().toString());
    }
}
