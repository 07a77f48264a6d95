package com.garrinor.edgeplus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The raise screens' ready-for-activation path and the orders of existing customers. */
@RunWith(RobolectricTestRunner.class)
public class RaiseIOPathsTest extends AppTest {
    /** The screens' listeners read the selected row's views, which only a laid-out spinner has (as on a device). */
    @Rule
    public TestRule spinners = StandIn.realSpinners();

    /** The raise screen that the test opened last. */
    static Activity shown;

    @Before
    public void setUp() {
        StandIn.signIn();
        shown = null;
    }

    @After
    public void settleShown() throws Exception {
        settle(shown);
    }

    /** The screen's last loads answered, the screen laid out between them as on a device (its listeners read the selected rows' views). */
    static void settle(Activity raise) throws Exception {
        if (raise != null) {
            until(raise, StandIn.quiet());
        }
    }

    /** The main looper run a task at a time, the screen laid out before each as a device draws between them, until done holds. */
    static void until(Activity a, BooleanSupplier done) throws Exception {
        View root = a.getWindow().getDecorView();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            if (done.getAsBoolean()) {
                return;
            } else if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Picks a spinner entry and runs what the pick sets going on the main looper. */
    static void select(Activity a, Spinner s, int position) throws Exception {
        s.setSelection(position);
        until(a, shadowOf(Looper.getMainLooper())::isIdle);
    }

    /** A raise screen with the order of an IO number opened from its search list. */
    static <T extends Activity> T open(Class<T> screen, String msoIO) throws Exception {
        T raise = StandIn.open(screen, "Installation Order");
        shown = raise;
        order(raise, msoIO, R.id.imageUpdate);
        return raise;
    }

    /** Searches the order of an IO number, once the statuses are in, and taps a button of its row (update or assign). */
    static void order(Activity raise, String msoIO, int button) throws Exception {
        Spinner status = raise.findViewById(R.id.statusSpinner);
        until(raise, () -> status.getAdapter() != null);
        ((EditText) raise.findViewById(R.id.install_order_id)).setText(msoIO);
        raise.findViewById(R.id.inst_searchbtn).performClick();
        ListView list = raise.findViewById(R.id.inst_listview);
        until(raise, () -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
    }

    /** Feasible with CAT-5, the status reason at a position (1 cabling in progress, 2 ready for activation), the first material type. */
    static void reason(Activity raise, int position) throws Exception {
        Spinner feasibility = raise.findViewById(R.id.feasibilitySpinner), technology = raise.findViewById(R.id.technlgtyp_spinner);
        until(raise, () -> feasibility.getAdapter() != null && technology.getAdapter() != null);
        Spinner reason = raise.findViewById(R.id.statusreasonSpinner), type = raise.findViewById(R.id.selectTyp_spn);
        until(raise, () -> type.getAdapter() != null); // the technology's material types
        Object before = type.getAdapter();
        select(raise, feasibility, 1);
        until(raise, () -> reason.getAdapter() != null && reason.getAdapter().getCount() == 3);
        select(raise, reason, position);
        until(raise, () -> type.getAdapter() != before && ((Spinner) raise.findViewById(R.id.statusSpinner_inst)).getAdapter() != null);
        select(raise, type, 1);
    }

    /** Picks a POP, sub-POP or DP suggestion as a tap on it does, once the box has its list. */
    static void pick(Activity raise, int box, int position) throws Exception {
        AutoCompleteTextView view = raise.findViewById(box);
        until(raise, () -> view.getAdapter() != null);
        ListView dropDown = new ListView(raise);
        dropDown.setAdapter(view.getAdapter());
        view.getOnItemClickListener().onItemClick(dropDown, view.getAdapter().getView(position, null, dropDown), position, position);
    }

    /** Puts one of the first ERP item's first lot in the cart, used by the employee or vendor given (or none); the add dialog. */
    static Dialog addMaterial(Activity raise, String by) throws Exception {
        Spinner items = raise.findViewById(R.id.materialSpinner);
        until(raise, () -> items.getAdapter() != null);
        ListView lots = raise.findViewById(R.id.material_listview);
        select(raise, items, 1);
        until(raise, () -> lots.getAdapter() != null);
        return addLot(raise, "1", by);
    }

    /** Puts a quantity of the first lot listed in the cart, used by the employee or vendor given (or none); the add dialog. */
    static Dialog addLot(Activity raise, String quantity, String by) {
        Dialog add = StandIn.tickFirstLot(raise.findViewById(R.id.material_listview), R.id.m_Name, quantity);
        EditText account = add.findViewById(R.id.str1);
        account.setText(account.getText().length() == 0 ? "NEW CONNECTION" : account.getText()); // a new customer has no account yet
        ((EditText) add.findViewById(R.id.str5)).setText(by);
        add.findViewById(R.id.btn).performClick();
        return add;
    }

    /** Update, the material confirmed, until the answer names the IO. */
    static void update(Activity raise, String msoIO) throws Exception {
        raise.findViewById(R.id.updateBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(raise, () -> ViewIOTest.dialogs().contains("IO # " + msoIO) && ViewIOTest.dialogs().contains("Feedback saved."));
    }

    /** The network View IO shows of an IO found by its number. */
    static String network(String msoIO) throws Exception {
        ViewIO view = StandIn.open(ViewIO.class, "View IO");
        ((EditText) view.findViewById(R.id.searchIO)).setText(msoIO);
        view.findViewById(R.id.searchButton).performClick();
        StandIn.until(() -> view.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        return ViewIOTest.text(view, R.id.pop) + " / " + ViewIOTest.text(view, R.id.subPop) + " / " + ViewIOTest.text(view, R.id.dp);
    }

    @Test
    public void readyForActivationHangsTheNewIOOnThePassiveLeafPicked() throws Exception {
        InstallationOrderActivity raise = open(InstallationOrderActivity.class, "IO5009");
        reason(raise, 2);
        pick(raise, R.id.popSpinner, 1);
        pick(raise, R.id.subpopSpinner, 1);
        pick(raise, R.id.dpSpinner, 2);
        until(raise, () -> ViewIOTest.text(raise, R.id.userleafCode).equals("UL-NORTH-02"));
        ((EditText) raise.findViewById(R.id.UsernameEdittext)).setText("meera.p");
        addMaterial(raise, "");
        update(raise, "IO5009");

        assertEquals("meera.p Ready for activation", backend.first("orders", "ORDER_ID", "80009").get("USERNAME") + " "
                + backend.first("orders", "ORDER_ID", "80009").get("REASON"));
        assertEquals("NAVRANGPURA POP / NAVRANGPURA SUB POP 1 / NAVRANGPURA DP 2", network("IO5009"));
    }

    @Test
    public void anExistingCustomersConnectionGoesToTheCustomerMasterWithItsAccountDetails() throws Exception {
        NewInstallationOrderActivity raise = open(NewInstallationOrderActivity.class, "IO5013");
        reason(raise, 2);
        pick(raise, R.id.popSpinner, 0);
        pick(raise, R.id.subpopSpinner, 0);
        pick(raise, R.id.dpSpinner, 1);
        until(raise, () -> ViewIOTest.text(raise, R.id.userleafCode).equals("LF-NORTH-01"));
        ((EditText) raise.findViewById(R.id.UsernameEdittext)).setText("kiran.fibre");
        until(raise, () -> raise.emp_vndr_list != null);
        addMaterial(raise, "Kiran Desai - EMPLOYEE");
        update(raise, "IO5013");

        until(raise, () -> ShadowToast.showedToast("Customer kiran.fibre inserted successfully."));
        Map<String, String> master = backend.first("io_customer_master", "username", "kiran.fibre");
        assertEquals("ACC1001 NAVRANGPURA 380015 kiran.patel@example.com SF03 AHMEDABAD", String.join(" ", master.get("cust_acct"),
                master.get("city"), master.get("zipcode"), master.get("email"), master.get("ENTITY_CODE"), master.get("ZONE_NAME")));
        assertEquals("NAVRANGPURA POP / NAVRANGPURA SUB POP 1 / NAVRANGPURA DP 2", network("IO5013"));
    }

    @Test
    public void anExistingCustomersMaterialIsBookedByAnEmployeeOfTheirUnit() throws Exception {
        InstallationOrderActivity raise = open(InstallationOrderActivity.class, "IO5013");
        reason(raise, 1);
        until(raise, () -> raise.emp_vndr_list != null);
        Dialog add = addMaterial(raise, "Kiran Desai - EMPLOYEE");
        assertEquals("ACC1001 1", ((EditText) add.findViewById(R.id.str1)).getText() + " " + ViewIOTest.text(raise, R.id.count_text2));
        update(raise, "IO5013");

        assertEquals("ACC1001 Kiran Patel", backend.first("ios", "MSO_IO", "IO5013").get("CUSTOMER_ACCT") + " "
                + backend.first("ios", "MSO_IO", "IO5013").get("FIRST_NAME") + " " + backend.first("ios", "MSO_IO", "IO5013").get("LAST_NAME"));
    }

    @Test
    public void theSameLotIsNotAddedTwice() throws Exception {
        NewInstallationOrderActivity raise = open(NewInstallationOrderActivity.class, "IO5009");
        reason(raise, 1);
        Spinner items = raise.findViewById(R.id.materialSpinner);
        until(raise, () -> items.getAdapter() != null);
        select(raise, items, 2);
        until(raise, () -> ((ListView) raise.findViewById(R.id.material_listview)).getAdapter() != null);
        addLot(raise, "30", "");
        addLot(raise, "20", "");
        assertEquals("This Material Already In Cart.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, NewInstallationOrderActivity.material_list.size());
    }

    @Test
    public void anAccountTheCustomerSystemDoesNotKnowIsToldAndNoStaffOffered() throws Exception {
        NewInstallationOrderActivity raise = open(NewInstallationOrderActivity.class, "IO5014");
        until(raise, () -> ((Spinner) raise.findViewById(R.id.statusSpinner_inst)).getAdapter() != null
                && ((Spinner) raise.findViewById(R.id.selectTyp_spn)).getAdapter() != null); // the order's loads done
        assertTrue(ShadowToast.showedToast("Customer not found."));
        assertNull(raise.emp_vndr_list);
    }
}
