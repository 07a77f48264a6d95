/*
 * Tests the Shifting Order screen after StandIn.signIn. setUp waits for the topic spinner and the
 * three statuses, and search lists in-progress orders into a RecyclerView. edit opens one order by
 * binding a row holder by hand, tapping its edit icon and settling. The tests then fill the
 * address, reason, payment, network point and material parts and send them with update. Results
 * are checked on screen, after reopening the order, and in the shifting_orders, erp_feedbacks and
 * erp_stock tables. One test swaps AppController's request queue to hold back the states reply, so
 * the order answers first.
 */
package com.garrinor.edgeplus;

import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.garrinor.edgeplus.function.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.garrinor.edgeplus.CustomerBillingTest.set;
import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.CustomerSearchTest.shown;
import static com.garrinor.edgeplus.CustomerSearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CustomerShiftingTest extends AppTest {
    ShiftingOrderActivity s;

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        s = open(ShiftingOrderActivity.class, "Shifting Order");
        Spinner topic = s.findViewById(R.id.spinnerTopic);
        // Both the topic adapter and all three statuses have to be loaded before any test searches
        // or edits.
        StandIn.until(() -> topic.getAdapter() != null && s.listStatus.size() == 3);
    }

    /** Searches the in-progress orders (of the account, when given); answers the list. */
    RecyclerView search(String account) throws Exception {
        set(s, R.id.editAccountNumber, account);
        s.findViewById(R.id.search).performClick();
        RecyclerView list = s.findViewById(R.id.recylerTrackOrder);
        // An empty result never satisfies this condition, so search is used only where orders
        // exist.
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps the edit mark of the order in the list's row. */
    void tapEdit(RecyclerView list, int row) {
        // The RecyclerView is not laid out here, so a holder is created and bound by hand to get a
        // row view whose edit icon acts for that row.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, row);
        holder.itemView.findViewById(R.id.imageEdit).performClick();
    }

    /** Opens the order in the list's row for editing, once its loads have answered. */
    void edit(RecyclerView list, int row) throws Exception {
        tapEdit(list, row);
        // settle lets the loads started by the edit answer before the test reads the form.
        StandIn.settle();
    }

    /**
     * Opens the account's order for editing. The screen asks for the states and the order at once;
     * whichever answers second loads the districts of the order's state.
     */
    void editWithDistricts(String account) throws Exception {
        // The district adapter being set shows that the district load ran once both the states and
        // the order had answered.
        edit(search(account), 0);
        assertNotNull(((AutoCompleteTextView) s.findViewById(R.id.district)).getAdapter());
    }

    /** Picks an item, waits for its lots and ticks the first, putting the used quantity in the cart. */
    void use(String item, String qty) throws Exception {
        android.widget.ListView lots = s.findViewById(R.id.materialList);
        StandIn.settle(); // the loads that the earlier picks started have answered (none still to fill the lots)
        // Clearing the lots adapter lets the wait below tell the new item's lots apart from the
        // previous item's.
        lots.setAdapter(null);
        DPMasterTest.select(s.findViewById(R.id.spinnerMaterial), item);
        StandIn.until(() -> lots.getAdapter() != null);
        StandIn.tickFirstLot(lots, R.id.checkMaterial, qty).findViewById(R.id.btn).performClick();
    }

    @Test
    public void inProgressOrdersAreFoundAndOpenedWithTheirAddressAndReasons() throws Exception {
        // An empty account lists every in-progress order, and there are two.
        RecyclerView list = search("");
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second order, ACC1003's.
        edit(list, 1);
        Spinner reasons = s.findViewById(R.id.status_reason);
        // The account, reasons and amount fill separately, so the wait names each of them.
        StandIn.until(() -> text(s, R.id.account).equals("ACC1003") && reasons.getAdapter() != null && text(s, R.id.receive_amount).length() > 0);
        assertEquals("22 Lal Darwaja, Ahmedabad 380001 | 12 | Patel Chawl | Opp. Bus Stand | 380008 | Maninagar East | GUJARAT | AHMEDABAD | AHMEDABAD",
                text(s, R.id.existing_address) + " | " + text(s, R.id.flatHouseNumber) + " | " + text(s, R.id.societyName) + " | "
                        + text(s, R.id.landmark) + " | " + text(s, R.id.pincode) + " | " + text(s, R.id.addressLine) + " | "
                        + text(s, R.id.state) + " | " + text(s, R.id.district) + " | " + text(s, R.id.taluka_city));
        // Three reasons with Customer Not Available selected, and a receivable amount of 590.0.
        assertEquals("3 Customer Not Available 590.0", reasons.getAdapter().getCount() + " " + reasons.getSelectedItem() + " " + text(s, R.id.receive_amount));

        // The charges reason asks for the payment: cash or cheque.
        TopupRenewalTest.select(reasons, 2);
        Spinner payment = s.findViewById(R.id.payment_type);
        // Three payment entries, of which items 1 and 2 are Cheque and Cash.
        StandIn.until(() -> payment.getAdapter() != null && payment.getAdapter().getCount() == 3);
        assertEquals("In-Progress Cheque Cash", ((Spinner) s.findViewById(R.id.status_change)).getSelectedItem() + " "
                + payment.getAdapter().getItem(1) + " " + payment.getAdapter().getItem(2));
        assertEquals(true, shown(s, R.id.cardViewChargeReceived));
    }

    @Test
    public void theOrdersAreFoundWhenInProgressIsNotTheFirstStatus() throws Exception {
        java.util.List<java.util.Map<String, String>> statuses = backend.table("shifting_statuses");
        // Moving the first status row to the end makes In-Progress the last of three, so it has to
        // be found by name, not by position.
        statuses.add(statuses.remove(0)); // In-Progress last
        // The screen is reopened so that it reads the reordered statuses; the screen from setUp
        // had loaded them before the change.
        s = open(ShiftingOrderActivity.class, "Shifting Order");
        StandIn.until(() -> s.listStatus.size() == 3);
        // In-Progress is still selected, and both orders are still found.
        assertEquals("In-Progress " + 2, ((Spinner) s.findViewById(R.id.spinnerStatus)).getSelectedItem() + " " + search("").getAdapter().getItemCount());
    }

    @Test
    public void anUnofferedReasonIsNotTakenFromTheOrderOpenedBefore() throws Exception {
        backend.first("shifting_orders", "ACTIVITY_NO", "880102").put("REASON_ID", "106"); // offered at level 2 only
        // ACC1001's order is opened first so its reason could carry over. ACC1003's order now has
        // reason 106, which is not offered, so it must show the Select Reason prompt.
        edit(search("ACC1001"), 0);
        edit(search("ACC1003"), 0);
        Spinner reasons = s.findViewById(R.id.status_reason);
        assertEquals("ACC1003 Select Reason", text(s, R.id.account) + " " + reasons.getSelectedItem());
    }

    @Test
    public void aShortPincodeIsRefused() throws Exception {
        edit(search("ACC1001"), 0);
        // Waiting for the saved pincode means the set below overwrites it, and the load does not
        // overwrite the set.
        StandIn.until(() -> text(s, R.id.pincode).equals("380054"));
        set(s, R.id.lco_name, "City Cable LCO");
        set(s, R.id.pincode, "38005");
        // update refuses five digits with a toast and leaves the detail layout shown.
        s.findViewById(R.id.update).performClick();
        assertEquals("Invalid Pincode Enter 6 charater must be", ShadowToast.getTextOfLatestToast());
        assertEquals(true, shown(s, R.id.layout_detail));
    }

    @Test
    public void theDistrictsLoadWhenTheStatesAnswerAfterTheOrder() throws Exception {
        // The latch holds back the states reply until the order's state is on screen, forcing the
        // order to answer first.
        CountDownLatch shown = new CountDownLatch(1);
        Network network = new BasicNetwork(new HurlStack());
        // The queue has no cache and passes each request to a real BasicNetwork, holding only the
        // states request on the latch.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            try {
                if (request.getUrl().endsWith("location/states")) {
                    shown.await(20, TimeUnit.SECONDS); // the states answer once the order shows
                }
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked because performRequest cannot throw
                // InterruptedException.
                throw new IllegalStateException(e);
            }
            return network.performRequest(request);
        });
        // The queue is started before it is installed, so the requests the screen adds are
        // dispatched.
        queue.start();
        // Reflection puts the queue into AppController's non-public mRequestQueue field, so the
        // screen's requests go through it.
        Field requests = AppController.class.getDeclaredField("mRequestQueue");
        requests.setAccessible(true);
        requests.set(AppController.getInstance(), queue);
        try {
            // tapEdit is used instead of edit, so no settle runs while the states request is still
            // held.
            tapEdit(search("ACC1003"), 0);
            // The state comes from the order's reply while the states list is still held, which
            // proves the order answered first.
            StandIn.until(() -> text(s, R.id.state).equals("GUJARAT"));
        } finally {
            // Counting down in finally releases the held request even if the wait fails, so the
            // queue thread does not sit out the 20 seconds.
            shown.countDown();
        }
        StandIn.settle();
        // The districts loaded even though the states answered second.
        assertNotNull(((AutoCompleteTextView) s.findViewById(R.id.district)).getAdapter());
    }

    @Test
    public void usedMaterialReachesTheErpWithTheOrder() throws Exception {
        editWithDistricts("ACC1001");
        set(s, R.id.lco_name, "City Cable LCO");
        // The material type is chosen before the items used under it are picked.
        DPMasterTest.select(s.findViewById(R.id.spinnerMaterialType), "CABLE RELAYING");
        use("DROP FIBER CABLE 2F", "12");
        use("FAST CONNECTOR SC/APC", "2");
        // Two items were added, so the cart badge reads 2.
        assertEquals("2", text(s, R.id.cart_badge));
        s.findViewById(R.id.update).performClick();
        // update asks for confirmation, and buttonOk sends the order.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("Feedback saved."));
        // The dialog's first line is the order's update message, and the feedback message follows
        // on a later line.
        assertEquals("Shifting order 880101 updated successfully.", LoginActivityTest.dialogText().split("\n")[0]);
        // There is one ERP feedback row for each used item.
        assertEquals(2, backend.table("erp_feedbacks").size());
        // Each ticked lot's stock drops by the amount used: LOT102 ends at 188 after 12 of cable,
        // and LOT103 at 18 after 2 connectors.
        assertEquals("188|18", backend.first("erp_stock", "LOC_CODE", "E1001", "LOT_NO", "LOT102").get("QUANTITY") + "|"
                + backend.first("erp_stock", "LOC_CODE", "E1001", "LOT_NO", "LOT103").get("QUANTITY"));
    }

    @Test
    public void anEditedOrderIsSentAndShowsTheChangeWhenReopened() throws Exception {
        editWithDistricts("ACC1003");
        // The order opens with its saved LCO, which the edit then replaces.
        assertEquals("Metro Net LCO", text(s, R.id.lco_name));
        set(s, R.id.notes, "CUSTOMER MOVED");
        // The note is added on its own with notes_add, before update.
        s.findViewById(R.id.notes_add).performClick();
        StandIn.until(() -> "Notes added successfully.".equals(ShadowToast.getTextOfLatestToast()));
        set(s, R.id.flatHouseNumber, "14");
        set(s, R.id.lco_name, "City Cable LCO");
        s.findViewById(R.id.pop_sub_pop_dp).performClick(); // the network point: POP, sub-POP and DP
        // The picker opens as a fragment tagged SearchPassiveInventory, and its view holds the pop
        // spinner and the sub-POP and DP fields.
        android.view.View sheet = s.getSupportFragmentManager().findFragmentByTag("SearchPassiveInventory").getView();
        Spinner pop = sheet.findViewById(R.id.pop);
        android.widget.AutoCompleteTextView sub = sheet.findViewById(R.id.sub_pop), dp = sheet.findViewById(R.id.dp);
        // Each level's adapter appears only after the level above is chosen, so every pick waits
        // for the next adapter.
        StandIn.until(() -> pop.getAdapter() != null);
        TopupRenewalTest.select(pop, 1);
        StandIn.until(() -> sub.getAdapter() != null);
        TopupRenewalTest.choose(sub, 0);
        StandIn.until(() -> dp.getAdapter() != null);
        TopupRenewalTest.choose(dp, 0);
        sheet.findViewById(R.id.passive_search).performClick();
        // The search button writes the chosen point's code into the form field.
        StandIn.until(() -> text(s, R.id.pop_sub_pop_dp).equals("LF-NORTH-01"));
        // Reason 2 is the charges reason that brings up the payment section.
        TopupRenewalTest.select(s.findViewById(R.id.status_reason), 2);
        Spinner payment = s.findViewById(R.id.payment_type);
        StandIn.until(() -> payment.getAdapter() != null && payment.getAdapter().getCount() == 3);
        TopupRenewalTest.select(payment, 1); // a cheque: its bank and branch, the deposit account and the cheque number
        android.widget.AutoCompleteTextView bank = s.findViewById(R.id.bank_name), branch = s.findViewById(R.id.branchName);
        Spinner deposit = s.findViewById(R.id.deposit_bank);
        // The deposit spinner must have more than its first entry before index 1 can be picked.
        StandIn.until(() -> bank.getAdapter() != null && deposit.getAdapter() != null && deposit.getAdapter().getCount() > 1);
        // The bank name is typed and suggestion 0 is chosen, which makes the branches for that
        // bank load.
        bank.setText("STATE BANK OF INDIA");
        TopupRenewalTest.choose(bank, 0);
        StandIn.until(() -> branch.getAdapter() != null);
        branch.setText("NAVRANGPURA");
        TopupRenewalTest.select(deposit, 1);
        set(s, R.id.cheque_number, "123456");
        s.findViewById(R.id.update).performClick();
        // The update message appears in an AlertDialog, and its OK is pressed before the order is
        // searched again.
        StandIn.until(() -> LoginActivityTest.dialogText().contains("Shifting order 880102 updated successfully."));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        // Reopening the order reads back what update stored.
        edit(search("ACC1003"), 0);
        android.widget.ListView notes = s.findViewById(R.id.listNotes);
        StandIn.until(() -> text(s, R.id.lco_name).equals("City Cable LCO") && notes.getAdapter() != null);
        // The cheque date is expected to be today, in dd/MM/yyyy.
        assertEquals("123456 " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()) + " STATE BANK OF INDIA NAVRANGPURA",
                text(s, R.id.textChequeNumber) + " " + text(s, R.id.textChequeDate) + " " + text(s, R.id.textBank) + " " + text(s, R.id.textBranch));
        // The stored order holds house number 14, the LCO, leaf and reason ids, CHEQUE and 590.0.
        // The notes list's first entry is the note added above, with its lastModifiedBy.
        java.util.Map<String, String> o = backend.first("shifting_orders", "ACTIVITY_NO", "880102");
        java.util.Map<?, ?> note = (java.util.Map<?, ?>) notes.getAdapter().getItem(0);
        assertEquals("14 LCO1001 L1101 104 CHEQUE 590.0 | 14 CUSTOMER MOVED Shifting Updated From EDGE DEMO", o.get("HOUSE_NO") + " " + o.get("LCO_ACC") + " "
                + o.get("LEAF_ID") + " " + o.get("REASON_ID") + " " + o.get("PAY_TYPE") + " " + o.get("AMOUNT") + " | "
                + text(s, R.id.flatHouseNumber) + " " + note.get("notes") + " " + note.get("lastModifiedBy"));
    }
}
