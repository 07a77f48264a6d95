/*
 * Covers turning a lead into an e-CAF, reached either from a ReadyForCAFActivity row or from the
 * Create CAF menu entry, where the lead is searched by id. Every test signs in first and reuses
 * AssignLeadTest's rows, tapRow, yes and dialogText. Each save asks a question and then shows a
 * reply dialog, and the tests afterwards read the lead's STATUS and CAF_NO from the backend.
 */
package com.garrinor.edgeplus;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.garrinor.edgeplus.AssignLeadTest.dialogText;
import static com.garrinor.edgeplus.AssignLeadTest.rows;
import static com.garrinor.edgeplus.AssignLeadTest.tapRow;
import static com.garrinor.edgeplus.AssignLeadTest.yes;
import static com.garrinor.edgeplus.StandIn.next;
import static com.garrinor.edgeplus.StandIn.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CreateCafTest extends AppTest {

    @Before
    public void setUp() {
        StandIn.signIn();
    }

    @Test
    public void readyLeadIsConvertedToAnECaf() throws Exception {
        ReadyForCAFActivity list = open(ReadyForCAFActivity.class, "Ready For CAF");
        assertEquals("Lead Count [ 2 ]", list.leadCount.getText().toString());
        // Two leads are ready for a CAF, and 5003 is listed first.
        assertEquals("Lead # 5003", rows(list.readyLeadListview).split(" \\| ")[0]);
        tapRow(list.readyLeadListview, 0, R.id.converToCafCard);

        CreateCafActivity caf = next(CreateCafActivity.class);
        // Opened from a list row, the form is filled from the lead, and its search layout stays
        // hidden.
        assertEquals("e-CAF|Lead # 5003|HARSH|Customer Type : BUSINESS|" + View.GONE, caf.toolbar.getTitle() + "|"
                + caf.cafLeadNo.getText() + "|" + caf.cafFirstName.getText() + "|" + caf.cafCustType.getText() + "|"
                + caf.cafSearchLayout.getVisibility());
        // The save is pressed only once detail has loaded, so it has the lead's details.
        StandIn.until(() -> caf.detail != null);
        caf.cafSaveText.performClick();
        // An empty CAF number is refused with a toast before any question is asked.
        assertEquals("Please Enter CAF No.", ShadowToast.getTextOfLatestToast());
        // The number is typed in lower case and stored as CAF90002, as the assertion below shows.
        caf.cafNo.setText("caf90002");
        caf.cafSaveText.performClick();
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        yes();

        Map<String, String> lead = backend.first("leads", "LEAD_ID", "5003");
        assertEquals("CONVERT_TO_ECAF|CAF90002", lead.get("STATUS") + "|" + lead.get("CAF_NO"));
        ReadyForCAFActivity after = next(ReadyForCAFActivity.class);
        // The converted lead leaves the ready list, which then holds one lead.
        assertEquals("Lead Count [ 1 ]", after.leadCount.getText().toString());
    }

    @Test
    public void menuCafFindsTheLeadAndRefusesAUsedCafNo() throws Exception {
        CreateCafActivity caf = open(CreateCafActivity.class, "Create CAF");
        // Opened from the menu, the form stays hidden until a lead is found.
        assertEquals(View.GONE, caf.cafFormLayout.getVisibility());
        caf.cafSearchText.performClick();
        assertEquals("Please Enter Lead ID", ShadowToast.getTextOfLatestToast());
        caf.cafLeadIdEdt.setText("5011");
        caf.cafSearchText.performClick();
        // Searching lead 5011 shows the form, filled with the lead's name and executive.
        StandIn.until(() -> caf.cafFormLayout.getVisibility() == View.VISIBLE);
        assertEquals("Lead # 5011|VIKRAM|Executive : Asha Mehta", caf.cafLeadNo.getText() + "|" + caf.cafFirstName.getText()
                + "|" + caf.cafExecutive.getText());

        caf.cafNo.setText("CAF90001");
        caf.cafSaveText.performClick();
        yes();
        // CAF90001 is already in use, so the save is refused, and the lead stays CLOSED.
        StandIn.until(() -> dialogText().contains("already exists"));
        assertEquals("CLOSED", backend.first("leads", "LEAD_ID", "5011").get("STATUS"));

        caf.cafNo.setText("CAF90003");
        caf.cafSaveText.performClick();
        yes();
        StandIn.until(() -> dialogText().contains("successfully"));
        // A fresh number, CAF90003, is accepted on the same form and stored on lead 5011.
        assertEquals("CAF90003", backend.first("leads", "LEAD_ID", "5011").get("CAF_NO"));
    }

    @Test
    public void onlyAKnownClosedLeadIsConverted() throws Exception {
        CreateCafActivity caf = open(CreateCafActivity.class, "Create CAF");
        caf.cafLeadIdEdt.setText("7777");
        caf.cafSearchText.performClick();
        // Unknown id 7777 finds no lead and shows this dialog.
        StandIn.until(() -> dialogText().contains("No Record Found."));
        caf.cafLeadIdEdt.setText("5001");
        caf.cafSearchText.performClick();
        StandIn.until(() -> caf.cafFormLayout.getVisibility() == View.VISIBLE);
        caf.cafNo.setText("CAF90004");
        caf.cafSaveText.performClick();
        yes();
        // Lead 5001 is found but is OPEN, so saving is refused and its status stays unchanged.
        StandIn.until(() -> dialogText().contains("Lead 5001 is not ready for e-CAF."));
        assertEquals("OPEN", backend.first("leads", "LEAD_ID", "5001").get("STATUS"));
    }
}
