/*
 * Robolectric tests of top-up and renewal, from finding an account to paying for a plan. find
 * searches an account and waits for its customer and package ids. Renewing starts a tabbed screen,
 * and each tab's activity is built from that tab's intent, because the tab host does not run it.
 * pick then starts the payment screen, where select and choose drive the spinners and suggestion
 * fields, and confirm ends the payment. Results are read back from the alert titles and from
 * backend rows, and the tests also cover refusals such as an advance renewal already booked or a
 * promotional plan.
 */
package com.garrinor.edgeplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrinor.edgeplus.adapters.TopUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static com.garrinor.edgeplus.CustomerSearchTest.shown;
import static com.garrinor.edgeplus.CustomerSearchTest.text;
import static com.garrinor.edgeplus.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopupRenewalTest extends AppTest {

    @Before
    public void setUp() {
        StandIn.signIn();
    }

    /** The top-up screen with the customer of the account found. */
    static TopupActivity find(String account) throws Exception {
        TopupActivity t = StandIn.open(TopupActivity.class, "Top-up / Renewal");
        ((TextView) t.findViewById(R.id.top_up_custnbr)).setText(account);
        t.findViewById(R.id.topupsearchBtn).performClick();
        // Besides the renew link being shown, unit_id and packageid must be non-empty, since later
        // steps use the account's unit and package.
        StandIn.until(() -> shown(t, R.id.renewTextView) && !t.unit_id.isEmpty() && !t.packageid.isEmpty());
        return t;
    }

    /**
     * Returns and consumes the next activity started on the application, or null when none was
     * started.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static AlertDialog alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing counts, so a dismissed earlier alert is not mistaken for the
        // current one.
        return d != null && d.isShowing() ? d : null;
    }

    /** Picks the plan in a renewal tab's list; answers the payment screen it opens. */
    static NewRenewActivity pick(Activity tab, int list, String plan) throws Exception {
        ListView lv = tab.findViewById(list);
        StandIn.until(() -> lv.getAdapter() != null);
        // The loop does not stop at a match, so every row with that plan name has its button
        // clicked; the plan names are expected to be unique.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((TopUp) lv.getAdapter().getItem(i)).getPlanName().equals(plan)) {
                // getView builds a fresh row for index i and clicks its button directly, so the
                // list never needs to be laid out.
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.topupbtn1).performClick();
            }
        }
        // peekNextStartedActivity only looks without consuming, which leaves the intent for next
        // to take.
        StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(NewRenewActivity.class);
    }

    /** The intent that the renewal screen's tab (UNLIMITED or LIMITED) opens its plan list with. */
    static Intent tab(RenewChangeActivity tabs, String tag) {
        // A tab's content is read as its intent, so the tab's activity can be built with exactly
        // what the tab host would pass.
        return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    /** Selects as a real spinner does: after a layout, with the row's view. */
    static void select(Spinner s, int position) {
        // The property is set only around this one selection and is cleared in finally, so it
        // cannot leak into later spinner calls even if setSelection throws.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            s.setSelection(position);
            // Idling the main looper for 100 ms lets the layout run and the selection listener
            // fire with the row's view.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** Picks a suggestion of the field as its drop-down does. */
    static void choose(AutoCompleteTextView field, int position) {
        // A throwaway ListView carries the field's adapter, so the listener gets a parent to read
        // the item from, as it would from the real drop-down.
        ListView list = new ListView(field.getContext());
        list.setAdapter((ListAdapter) field.getAdapter());
        // The same value is passed as position and id, and the view is null, so a listener that
        // reads the clicked view would fail here.
        field.getOnItemClickListener().onItemClick(list, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Spinner modes(NewRenewActivity pay) throws Exception {
        Spinner mode = pay.findViewById(R.id.paymentmodeSpinner);
        // Three payment modes are awaited because modes are looked up by position: index 1 is used
        // for cheque and index 2 for cash.
        StandIn.until(() -> mode.getAdapter() != null && mode.getAdapter().getCount() == 3);
        return mode;
    }

    /** Fills the receipt, confirms, and waits for the server's answer. */
    static void confirm(NewRenewActivity pay, String receipt) throws Exception {
        ((TextView) pay.findViewById(R.id.renewreciptNo)).setText(receipt);
        ((TextView) pay.findViewById(R.id.renewremarkEdttxt)).setText("RENEWED AT DOOR");
        pay.findViewById(R.id.renewpaymentBtn).performClick();
        // The first positive click answers the confirmation dialog that renewpaymentBtn opens; the
        // server's result comes later as a new alert.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The title is read, not the message, and any title containing "successfully" ends the
        // wait, whether it is a renewal or an advance booking.
        StandIn.until(() -> alert() != null && shadowOf(alert()).getTitle().toString().contains("successfully"));
    }

    /** Pays in cash (mode 30). */
    static void payCash(NewRenewActivity pay, String receipt) throws Exception {
        select(modes(pay), 2);
        confirm(pay, receipt);
    }

    @Test
    public void deactivatedCustomerRenewsOnALimitedPlanPaidByCheque() throws Exception {
        TopupActivity t = find("ACC1002");
        assertEquals("Meera Shah | HOME 50 GB 30 DAYS | Deactivated | 29/11/2026", text(t, R.id.custNAme) + " | "
                + text(t, R.id.plnname) + " | " + text(t, R.id.statusnew) + " | " + text(t, R.id.date));
        t.findViewById(R.id.renewTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RenewChangeActivity tabs = next(RenewChangeActivity.class);
        // setup runs the whole lifecycle of LimitedActivity, so its plan list starts loading right
        // away.
        Activity limited = Robolectric.buildActivity(LimitedActivity.class, tab(tabs, "LIMITED")).setup().get();
        NewRenewActivity pay = pick(limited, R.id.listview1, "HOME 150 GB 60 DAYS");
        // The amount field is filled by the payment screen for the chosen plan; the test only
        // reads it.
        assertEquals("1060.82", text(pay, R.id.renewamuntEdttxt));

        // By cheque (mode 28): the unit's deposit account, the bank and branch, the cheque's number and date.
        select(modes(pay), 1);
        Spinner deposit = pay.findViewById(R.id.depositebankSpn1);
        AutoCompleteTextView bank = pay.findViewById(R.id.banknameSpn), branch = pay.findViewById(R.id.branchnameSpn);
        // Three deposit rows must have loaded before one is chosen by index 2; the bank list only
        // needs an adapter.
        StandIn.until(() -> deposit.getAdapter() != null && deposit.getAdapter().getCount() == 3 && bank.getAdapter() != null);
        select(deposit, 2);
        // Choosing the deposit row fills its account number, which confirms that the selection
        // listener ran.
        assertEquals("50200033334444", text(pay, R.id.depostaccnt_no1));
        choose(bank, 0);
        // The branch list loads after a bank is chosen, so two branches are awaited before picking
        // index 1.
        StandIn.until(() -> branch.getAdapter() != null && branch.getAdapter().getCount() == 2);
        choose(branch, 1);
        ((TextView) pay.findViewById(R.id.renewCheuqNo)).setText("004521");
        // The cheque date is picked through a helper of another test class.
        CustomerBillingTest.pickDate(pay, R.id.cheuqDate, 2026, 12, 15);
        confirm(pay, "MR2001");
        // A 60-day plan counts today as its first day, so its last day is today plus 59, written
        // as dd/MM/yyyy.
        String till = LocalDate.now().plusDays(59).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals("Plan renewed successfully. HOME 150 GB 60 DAYS is valid till " + till + ".", shadowOf(alert()).getTitle().toString());
        Map<String, String> receipt = backend.first("receipts", "MANUAL_NO", "MR2001");
        // One joined string checks the receipt row's amount, mode, billing account, cheque number,
        // branch id and deposit id together.
        assertEquals("1060.82 CHEQUE BA1002 004521 12 3", receipt.get("AMOUNT") + " " + receipt.get("MODE") + " " + receipt.get("BILL_ACC")
                + " " + receipt.get("CHEQUE_NO") + " " + receipt.get("BANK_BRANCH_ID") + " " + receipt.get("DEPOSIT_BANK_ID"));

        // OK goes back to the top-up screen, which finds the customer on the new plan.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The account number travels to the new top-up screen, but a search must still be clicked
        // to load the plan.
        TopupActivity back = next(TopupActivity.class);
        assertEquals("ACC1002", text(back, R.id.top_up_custnbr));
        back.findViewById(R.id.topupsearchBtn).performClick();
        StandIn.until(() -> shown(back, R.id.renewTextView));
        assertEquals("HOME 150 GB 60 DAYS | Active | " + till, text(back, R.id.plnname) + " | " + text(back, R.id.statusnew) + " | " + text(back, R.id.date));
    }

    @Test
    public void activeCustomerBooksAnAdvanceRenewalOnlyOnce() throws Exception {
        TopupActivity t = find("ACC1001");
        t.findViewById(R.id.renewTextView).performClick();
        StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RenewChangeActivity tabs = next(RenewChangeActivity.class);
        // An active customer's renewal is passed as an advance one: the tab screen gets the
        // current expiry date and isadvance "true".
        assertEquals("30/04/2099 true", tabs.getIntent().getStringExtra("Ex_Date") + " " + tabs.getIntent().getStringExtra("isadvance"));
        Activity unlimited = Robolectric.buildActivity(UnlimitedActivity.class, tab(tabs, "UNLIMITED")).setup().get();
        // For an advance booking the title names the date the plan starts instead of a valid-till
        // date.
        payCash(pick(unlimited, R.id.listview, "HOME UNLIMITED 50 MBPS 30 DAYS"), "MR2002");
        assertEquals("Advance renewal booked successfully. HOME UNLIMITED 50 MBPS 30 DAYS starts on 30/04/2099.", shadowOf(alert()).getTitle().toString());

        // The customer search finds the booked advance plan without any field typed in, and shows
        // it in the future card.
        SearchActivity search = StandIn.open(SearchActivity.class, "Customer Search");
        search.findViewById(R.id.searchBtn).performClick();
        StandIn.until(() -> shown(search, R.id.FUTURE_cardview));
        assertEquals("HOME UNLIMITED 50 MBPS 30 DAYS 30/04/2099", text(search, R.id.future_pckge_name) + " " + text(search, R.id.future_event_date));

        TopupActivity again = find("ACC1001");
        // The current plan stays as it was; the booked plan is only scheduled, and renewing again
        // is refused by the alert below.
        assertEquals("HOME UNLIMITED 100 MBPS 180 DAYS", text(again, R.id.plnname));
        again.findViewById(R.id.renewTextView).performClick();
        StandIn.until(() -> alert() != null && "Advance Change/Renewal Plan already requested.".equals(shadowOf(alert()).getMessage().toString()));
    }

    @Test
    public void promotionalPlanIsNotRenewedAndEmptySearchIsTold() throws Exception {
        TopupActivity t = find("ACC1003");
        t.findViewById(R.id.renewTextView).performClick();
        StandIn.until(() -> alert() != null && shadowOf(alert()).getMessage().toString().contains("promotional"));
        assertEquals("PROMO 100 GB 30 DAYS is a promotional plan and can't be renewed. Please change the plan.", shadowOf(alert()).getMessage().toString());
        // Null here means the promotional refusal started no tab screen.
        assertEquals(null, started());

        // Cancel clears the search fields, so the next search is empty and only the toast appears.
        t.findViewById(R.id.topupcancelBtn).performClick();
        t.findViewById(R.id.topupsearchBtn).performClick();
        assertEquals("Please Enter Any One Field.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
