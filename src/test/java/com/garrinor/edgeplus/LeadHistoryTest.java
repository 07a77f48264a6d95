/*
 * Robolectric tests of lead history search for the default signed-in user. A search with no field
 * filled is refused with a toast; a search by lead number shows the lead's details and two history
 * entries, one with a CAF number; a search by an unknown mobile number reports no record and keeps
 * the details hidden.
 */
package com.garrinor.edgeplus;

import android.view.View;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garrinor.edgeplus.StandIn.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LeadHistoryTest extends AppTest {

    @Before
    public void setUp() {
        StandIn.signIn();
    }

    @Test
    public void historyShowsTheChangesWithTheCafNo() throws Exception {
        LeadHistoryActivity screen = open(LeadHistoryActivity.class, "Lead History");
        screen.leadSerachBtn.performClick();
        // With every search field empty, only the toast appears.
        assertEquals("Please Enter Any One Field.", ShadowToast.getTextOfLatestToast());
        screen.leadNoEdtTxt.setText("5009");
        screen.leadSerachBtn.performClick();
        // Results arrive asynchronously; the details layout becoming visible marks their arrival.
        StandIn.until(() -> screen.leadInfo_layout.getVisibility() == View.VISIBLE);
        assertEquals("Mrs. Neha Kapoor|SATELLITE|FEASIBLE", screen.leadCustName.getText() + "|" + screen.leadUnitText.getText()
                + "|" + screen.feasibleText.getText());
        ListAdapter history = screen.leadHistoryListview.getAdapter();
        assertEquals(2, history.getCount());
        // The first entry's texts begin with its CAF number and status; only that prefix is
        // compared, as more texts follow.
        assertEquals("CAF # CAF90001 | CONVERT TO E-CAF", LaunchRun.texts(history.getView(0, null, screen.leadHistoryListview)).substring(0, 33));
        // The second entry's CAF number is empty, so its texts start "CAF # | CLOSED".
        assertEquals("CAF # | CLOSED", LaunchRun.texts(history.getView(1, null, screen.leadHistoryListview)).substring(0, 14));

        // Cancel is pressed before the second search, which is made by mobile number.
        screen.leadCancelBtn.performClick();
        screen.leadMobileNoEdtTxt.setText("9999999999");
        screen.leadSerachBtn.performClick();
        StandIn.until(() -> "No Record Found.".equals(ShadowToast.getTextOfLatestToast()));
        // When nothing is found the details layout ends hidden.
        assertEquals(View.GONE, screen.leadInfo_layout.getVisibility());
    }
}
