/*
 * Covers the MAC Reset and Renew Via SMS screens after StandIn.signIn. find fills one field and
 * presses a search button, and shown and text read the result views. Each outcome is checked on
 * screen and in the backend tables. Reset and send both report through a dialog whose text
 * LoginActivityTest.dialogText reads.
 */
package com.garrinor.edgeplus;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.garrinor.edgeplus.CustomerBillingTest.set;
import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.CustomerSearchTest.shown;
import static com.garrinor.edgeplus.CustomerSearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** MAC reset and the renewal SMS. */
@RunWith(RobolectricTestRunner.class)
public class CustomerMacSmsTest extends AppTest {

    @Before
    public void setUp() {
        StandIn.signIn();
    }

    /**
     * Sets the field and clicks in one step; the result arrives later, so callers wait on its
     * effect.
     */
    static void find(Activity a, int field, String value, int button) {
        set(a, field, value);
        a.findViewById(button).performClick();
    }

    @Test
    public void boundMacsAreListedAndCleared() throws Exception {
        MACResetActivity m = open(MACResetActivity.class, "MAC Reset");
        find(m, R.id.searchAccount, "ACC1001", R.id.macSearchBtn);
        StandIn.until(() -> shown(m, R.id.resultLayout) && shown(m, R.id.MACList));
        ListView macs = m.findViewById(R.id.MACList);
        // The account has two bound MACs, and getItem(1) is the second of them.
        assertEquals("SI1001 kiran.patel 29/04/2099 2 A4:2B:B0:11:22:34", text(m, R.id.siNo) + " " + text(m, R.id.userName) + " "
                + text(m, R.id.expireDate) + " " + macs.getAdapter().getCount() + " " + macs.getAdapter().getItem(1));
        m.findViewById(R.id.resetMAC).performClick();
        // The reset asks for confirmation first, and only the confirm button in that dialog
        // carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        StandIn.until(() -> LoginActivityTest.dialogText().contains("MAC reset successfully.") && shown(m, R.id.noMAC));
        assertFalse(shown(m, R.id.MACList) || m.findViewById(R.id.resetMAC).isEnabled());
        // The reset also reaches the backend: ACC1001's MACS value becomes "*".
        assertEquals("*", backend.first("customers", "CUST_ACC", "ACC1001").get("MACS"));
    }

    @Test
    public void deactivatedOrUnknownCustomersAreNotSearched() throws Exception {
        MACResetActivity m = open(MACResetActivity.class, "MAC Reset");
        find(m, R.id.searchAccount, "ACC1002", R.id.macSearchBtn);
        // A deactivated customer is refused with a toast and no result, and its MACS value stays
        // as it was, which is checked below.
        StandIn.until(() -> "Customer is Deactivated".equals(ShadowToast.getTextOfLatestToast()));
        find(m, R.id.searchAccount, "ACC9999", R.id.macSearchBtn);
        StandIn.until(() -> "No record found.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(m, R.id.resultLayout));
        // ACC1002's MACS value still holds its address after the refused search.
        assertEquals("C8:3A:35:40:50:60", backend.first("customers", "CUST_ACC", "ACC1002").get("MACS"));
    }

    @Test
    public void renewalSmsIsSentToTheCustomerFound() throws Exception {
        RenewViaSMSActivity r = open(RenewViaSMSActivity.class, "Renew Via SMS");
        find(r, R.id.renewsms_custnbr, "ACC1002", R.id.renewsms_searchBtn);
        StandIn.until(() -> shown(r, R.id.renewsms_custmr_cardview));
        // The card shows the plan, status and expiry of the customer found by account number.
        assertEquals("Meera Shah | Plan: HOME 50 GB 30 DAYS | Status: Deactivated | Expiry: 29/11/2026", text(r, R.id.renewsms_name) + " | "
                + text(r, R.id.renewsms_plan) + " | " + text(r, R.id.renewsms_status) + " | " + text(r, R.id.renewsms_expiry));
        r.findViewById(R.id.renewsms_sendBtn).performClick();
        // The dialog shows the mobile number masked to its last four digits. The condition also
        // needs a row in sms_log so the message can be read.
        StandIn.until(() -> LoginActivityTest.dialogText().contains("Renewal SMS sent successfully to ******0002") && !backend.table("sms_log").isEmpty());
        Map<String, String> sms = backend.table("sms_log").get(0);
        // The SMS text is built from the name, plan and expiry shown on the card, and SENT_BY is
        // stored with it.
        assertEquals("Dear Meera Shah, your plan HOME 50 GB 30 DAYS expired on 29/11/2026. Renew now to stay connected. | Asha Mehta",
                sms.get("TEXT") + " | " + sms.get("SENT_BY"));
    }

    @Test
    public void renewalSmsSearchNeedsAKnownCustomer() throws Exception {
        RenewViaSMSActivity r = open(RenewViaSMSActivity.class, "Renew Via SMS");
        // Searching with every field empty is refused with a toast at once, before any request.
        r.findViewById(R.id.renewsms_searchBtn).performClick();
        assertEquals("Please Enter Any One Field.", ShadowToast.getTextOfLatestToast());
        find(r, R.id.renewsms_userid, "nobody", R.id.renewsms_searchBtn);
        StandIn.until(() -> "No record found.".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown user id leaves the customer card hidden.
        assertFalse(shown(r, R.id.renewsms_custmr_cardview));
    }
}
