/*
 * Drives the usage, invoice and account summary screens under Robolectric after StandIn.signIn.
 * Each test fills fields, picks dates through the real DatePickerDialog and presses a show button,
 * then reads the list adapters and text views. The static helpers pickDate, set, rows and cell are
 * also used by the other customer test classes. rows returns a ListView only once its adapter
 * holds at least one row, so the assertions after it read loaded data. Each invoice test goes
 * through openInvoice, which fills one search field and sets a range that ends on 31/12/2026.
 */
package com.garrinor.edgeplus;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.CustomerSearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Usage details, invoices and receipts, and the account statement. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBillingTest extends AppTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen opens with a signed-in session and the tests
        // never sign in themselves.
        StandIn.signIn();
    }

    /** Picks a date in the field's date picker (month 1-12). */
    static void pickDate(Activity a, int field, int year, int month, int day) {
        // Clicking the field is what opens its picker, and the looper is idled so the dialog
        // exists before getLatestDialog reads it.
        a.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so a caller's 12 (December) becomes 11 here.
        d.updateDate(year, month - 1, day);
        // Pressing OK and idling again lets the screen's date listener write the date into the
        // field before the caller reads it back.
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes straight into the TextView with no key or focus events; passing "" empties a field,
     * so a later search sees it blank.
     */
    static void set(Activity a, int field, String value) {
        ((TextView) a.findViewById(field)).setText(value);
    }

    /**
     * Returns only once StandIn.until sees an adapter with at least one row, so an empty result
     * keeps the condition false instead of handing back an empty list.
     */
    static ListView rows(Activity a, int list) throws Exception {
        ListView lv = a.findViewById(list);
        StandIn.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    /**
     * Each adapter item is read as a Map keyed by column name. String.valueOf turns a missing key
     * into "null" instead of throwing, so a wrong key shows up as a failed comparison.
     */
    static String cell(ListView lv, int row, String key) {
        return String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(row)).get(key));
    }

    @Test
    public void usageBetweenDatesWithTheServiceBalance() throws Exception {
        UsageDetailsActivity u = open(UsageDetailsActivity.class, "Usage Details");
        set(u, R.id.usage_userid, "ACC1001");
        // Picking a start of 5 December fills the end field on its own with 2026-12-20, fifteen
        // days later; that value is checked before the end date is overridden.
        pickDate(u, R.id.usageStrtDate, 2026, 12, 5);
        assertEquals("2026-12-20", text(u, R.id.usage_endDate));
        pickDate(u, R.id.usage_endDate, 2026, 12, 18);
        assertEquals("2026-12-05 2026-12-18", text(u, R.id.usageStrtDate) + " " + text(u, R.id.usage_endDate));
        u.findViewById(R.id.usageShowDataBtn).performClick();
        ListView lv = rows(u, R.id.listview_bbusage);
        // The first adapter is kept so that the second search can be recognised by a new adapter
        // object, not only by new rows.
        android.widget.ListAdapter first = lv.getAdapter();
        // The balance is the credit less the usage: 1024000.00 - 8589.85 = 1015410.15.
        assertEquals("Unlimited | 1024000.00 | 8589.85 | 1015410.15",
                text(u, R.id.type) + " | " + text(u, R.id.crdt) + " | " + text(u, R.id.use) + " | " + text(u, R.id.blnc));
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("2:30:15 1520.50 A4:2B:B0:11:22:33", cell(lv, 0, "sessiontime") + " " + cell(lv, 0, "dwnld") + " " + cell(lv, 0, "source"));
        // The third session's zero duration reads 00:00:00, while the first row uses an unpadded
        // 2:30:15.
        assertEquals("00:00:00", cell(lv, 2, "sessiontime"));

        set(u, R.id.usage_userid, "");
        set(u, R.id.useridEdttxt512, "meera.shah");
        // The account field is emptied and the user id field is filled, with an earlier start of
        // 10 November, so this lookup goes by the user id alone.
        pickDate(u, R.id.usageStrtDate, 2026, 11, 10);
        u.findViewById(R.id.usageShowDataBtn).performClick();
        ListView lv2 = rows(u, R.id.listview_bbusage);
        // rows could return at once on the old adapter's three rows, so this condition also
        // requires the Limited type, a different adapter object and exactly one row.
        StandIn.until(() -> text(u, R.id.type).equals("Limited") && lv2.getAdapter() != first && lv2.getAdapter().getCount() == 1);
        assertEquals("1 3:30:0 45568.00", lv2.getAdapter().getCount() + " " + cell(lv2, 0, "sessiontime") + " " + text(u, R.id.blnc));
    }

    /** The invoice screen with one field set and the dates from the 1st of a month of 2026 (1-12) to 31/12/2026. */
    static InvoiceActivity openInvoice(int field, String value, int fromMonth) throws Exception {
        InvoiceActivity in = open(InvoiceActivity.class, "Invoice");
        set(in, field, value);
        // The range runs from day 1 of fromMonth to 31 December; with fromMonth 10 that is
        // 01/10/2026 to 31/12/2026.
        pickDate(in, R.id.invoiceStrtDate, 2026, fromMonth, 1);
        pickDate(in, R.id.invoiceendDate, 2026, 12, 31);
        return in;
    }

    @Test
    public void billsAndReceiptsAreListedAndDownloaded() throws Exception {
        // The download writes to external storage, so the write permission is granted before the
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InvoiceActivity in = openInvoice(R.id.invoice_custmoerNo, "ACC1001", 10);
        // There is one entry per tab. Each holds the two map keys read from the first row, the
        // path under external storage where the PDF should land, and a text the PDF body must
        // contain.
        String[][] tabs = {{"invcno", "invcdate", "GTPL Invoice/Invoice_INV_2026_0101.pdf", "INVOICE INV/2026/0101"},
                {"paymentMode", "date", "GTPL Receipt/Receipt_RCP_2026_0501.pdf", "RECEIPT RCP/2026/0501"}};
        // The receipt time comes from cellDate because the screen formats it in the device's zone,
        // so a fixed string would change with where the test runs.
        String[] shown = {"INV/2026/0101 01/11/2026 4954.82", "CASH " + cellDate() + " 4954.82"};
        for (int t = 0; t < 2; t++) {
            ((TabLayout) in.findViewById(R.id.TabLayout)).getTabAt(t).select();
            in.findViewById(R.id.invoiceBtn).performClick();
            ListView lv = rows(in, R.id.listview_invoice);
            assertEquals(shown[t], cell(lv, 0, tabs[t][0]) + " " + cell(lv, 0, tabs[t][1]) + " " + cell(lv, 0, "amount"));
            // getView builds a fresh row view outside the ListView's layout. The list's item click
            // is run for row 0 before the download icon on that view is tapped.
            android.view.View row = lv.getAdapter().getView(0, null, lv);
            lv.performItemClick(row, 0, 0);
            row.findViewById(R.id.downloadimage).performClick();
            File pdf = new File(Environment.getExternalStorageDirectory(), tabs[t][2]);
            // The condition needs both the toast shown when no app can open a PDF and the file on
            // disk.
            StandIn.until(() -> "No application found that support pdf".equals(ShadowToast.getTextOfLatestToast()) && pdf.exists());
            // ISO-8859-1 maps every byte to one char, so the binary PDF reads without decoding
            // errors and its header and title can be matched as text.
            String body = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(body.startsWith("%PDF-1.4") && body.contains(tabs[t][3]));
            // Clearing the toasts keeps the second tab's condition from being satisfied by the
            // first tab's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void aUserIdOfTwoAccountsLooksUpEachAndClosesEveryLoader() throws Exception {
        // ACC1002's row also gets the user name kiran.patel, so that user id now names two
        // accounts.
        backend.first("customers", "CUST_ACC", "ACC1002").put("USERNAME", "kiran.patel");
        InvoiceActivity in = openInvoice(R.id.invoice_userid, "kiran.patel", 11);
        in.findViewById(R.id.invoiceBtn).performClick();
        ListView lv = rows(in, R.id.listview_invoice);
        assertEquals("INV/2026/0101", cell(lv, 0, "invcno"));
        // One account has INV/2026/0101 from 1 November and the other has nothing, so both the
        // rows and the empty-list toast are expected.
        StandIn.until(() -> ShadowToast.showedToast("No invoices are available."));
        // After settling, no dialog shown during the test may still be showing, which means the
        // loader for each account's lookup was closed.
        StandIn.settle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aClearedFieldIsNotSentWithTheNextSearch() throws Exception {
        // The first search goes by user id and succeeds, so a value left in that field would
        // change the second result.
        InvoiceActivity in = openInvoice(R.id.invoice_userid, "kiran.patel", 10);
        in.findViewById(R.id.invoiceBtn).performClick();
        assertEquals("INV/2026/0101", cell(rows(in, R.id.listview_invoice), 0, "invcno"));
        set(in, R.id.invoice_userid, "");
        set(in, R.id.invoice_custmoerNo, "ACC1003");
        // Only ACC1003 is filled now, and its invoice is INV/2026/0103.
        in.findViewById(R.id.invoiceBtn).performClick();
        // The condition also stops on the not-found toast, so a wrong result fails at the
        // assertion below instead of by timing out.
        StandIn.until(() -> "INV/2026/0103".equals(cell(in.findViewById(R.id.listview_invoice), 0, "invcno"))
                || ShadowToast.showedToast("No record found."));
        assertEquals("INV/2026/0103", cell(in.findViewById(R.id.listview_invoice), 0, "invcno"));
    }

    @Test
    public void aReceiptDateThatDoesNotParseClosesTheLoaderWithTheError() throws Exception {
        // The receipt's pay date is given a colon in its offset. The screen rejects that date, and
        // the parse exception's message is expected as the toast.
        backend.first("receipts", "RECEIPT_NO", "RCP/2026/0501").put("PAY_DATE", "2026-11-01T11:20:00+05:30");
        InvoiceActivity in = openInvoice(R.id.invoice_custmoerNo, "ACC1001", 10);
        ((TabLayout) in.findViewById(R.id.TabLayout)).getTabAt(1).select();
        in.findViewById(R.id.invoiceBtn).performClick();
        StandIn.until(() -> ShadowToast.showedToast("Unparseable date: \"2026-11-01T11:20:00+05:30\""));
        // No loader dialog may be left showing once the error is reported.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** The receipt's time as the screen shows it (dd/MM/yyyy HH:mm:ss in the device's zone). */
    static String cellDate() throws Exception {
        // Parses the instant with an RFC 822 offset (+0530) and formats it in the default zone; in
        // a +05:30 zone this gives 01/11/2026 11:20:00.
        return new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(
                new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2026-11-01T11:20:00+0530"));
    }

    @Test
    public void statementBetweenDatesWithTheRunningBalance() throws Exception {
        AccountSummaryActivity a = open(AccountSummaryActivity.class, "Account Summary");
        set(a, R.id.account_customer, "ACC1003");
        pickDate(a, R.id.accountStrtDate, 2026, 12, 1);
        pickDate(a, R.id.accountendDate, 2026, 12, 31);
        a.findViewById(R.id.accountShowDataBtn1).performClick();
        ListView lv = rows(a, R.id.summry_listview);
        assertEquals(2, lv.getAdapter().getCount());
        // The invoice row debits 647.82 with no credit, leaving 647.82 Dr.
        assertEquals("INV/2026/0103 INVOICE 05/12/2026 647.82 0 647.82 Dr", cell(lv, 0, "no") + " " + cell(lv, 0, "type") + " "
                + cell(lv, 0, "date") + " " + cell(lv, 0, "debit") + " " + cell(lv, 0, "credit") + " " + cell(lv, 0, "blnce"));
        // The running balance carries over from the row above: 647.82 - 600.00 = 47.82, still Dr.
        assertEquals("PAYMENT 600.00 47.82 Dr", cell(lv, 1, "type") + " " + cell(lv, 1, "credit") + " " + cell(lv, 1, "blnce"));
        android.view.View row = lv.getAdapter().getView(1, null, lv);
        lv.performItemClick(row, 1, 1);
        // The notes icon on the payment row opens a dialog that holds that row's note.
        row.findViewById(R.id.notes).performClick();
        assertEquals("PART PAYMENT", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notesText)).getText().toString());
    }

    @Test
    public void missingFieldsAndEmptyPeriodsAreTold() throws Exception {
        UsageDetailsActivity u = open(UsageDetailsActivity.class, "Usage Details");
        set(u, R.id.usage_userid, "ACC1001");
        // No dates were picked, so the start-date check refuses the search with a toast before any
        // request is sent.
        u.findViewById(R.id.usageShowDataBtn).performClick();
        assertEquals("Please Select Start Date.", ShadowToast.getTextOfLatestToast());

        AccountSummaryActivity a = open(AccountSummaryActivity.class, "Account Summary");
        // Neither the customer nor the dates are set, and only the customer message appears, so
        // the customer check runs first.
        a.findViewById(R.id.accountShowDataBtn1).performClick();
        assertEquals("Please Enter Customer No.", ShadowToast.getTextOfLatestToast());

        InvoiceActivity in = open(InvoiceActivity.class, "Invoice");
        set(in, R.id.invoice_custmoerNo, "ACC1002");
        pickDate(in, R.id.invoiceStrtDate, 2026, 12, 1);
        pickDate(in, R.id.invoiceendDate, 2026, 12, 15);
        in.findViewById(R.id.invoiceBtn).performClick();
        // ACC1002 has no invoice from 1 to 15 December, so the empty-list toast is awaited instead
        // of rows.
        StandIn.until(() -> "No invoices are available.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
