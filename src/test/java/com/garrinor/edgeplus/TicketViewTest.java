/*
 * Robolectric tests of the ticket lookup screen. Each test signs in and then calls search, which
 * opens ViewTicket, types a number and clicks the SEARCH button that button finds in the window's
 * view tree. A known ticket fills the result panels, and its history button starts a second
 * screen. An empty number gives a toast, and an unknown one gives a dialog while the result layout
 * stays hidden.
 */
package com.garrinor.edgeplus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garrinor.edgeplus.StandIn.open;
import static com.garrinor.edgeplus.TicketRetailCreateTest.dialogText;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TicketViewTest extends AppTest {

    @Before
    public void setUp() {
        StandIn.signIn();
    }

    /** The button showing that text. */
    static View button(View v, String text) {
        // The view itself is checked before its children, so the first matching button in layout
        // order is returned. Text must match exactly, including case and spacing, and null comes
        // back when nothing matches.
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is not a ViewGroup
        // skips the loop and falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static ViewTicket search(String ticketNo) throws Exception {
        ViewTicket v = open(ViewTicket.class, "View Ticket");
        v.searchTicket.setText(ticketNo);
        // The button is reached by its label rather than by a field, so a changed label makes
        // button return null and this click throw.
        button(v.getWindow().getDecorView(), "SEARCH").performClick();
        return v;
    }

    @Test
    public void viewATicketsPanelsAndHistory() throws Exception {
        ViewTicket v = search("700101");
        // The condition also waits for a non-empty DP text, not only a visible layout, so every
        // field read by the assertions below is filled before it is compared.
        StandIn.until(() -> v.resultLayout.getVisibility() == View.VISIBLE && v.dp_text.length() > 0);
        // Seven fields are joined with "|" so one assertion shows every mismatched field at once.
        assertEquals("Ticket #   700101|OPEN|4 hr|NO INTERNET|LOS RED LIGHT ON ONT|Asha Mehta|NO INTERNET SINCE MORNING", v.ticketNo.getText()
                + "|" + v.ticketStatus.getText() + "|" + v.ticketETR.getText() + "|" + v.categoryTxt.getText() + "|" + v.ticketNature.getText()
                + "|" + v.assigntTo.getText() + "|" + v.ticketSummary.getText());
        assertEquals("Kiran Patel|kiran.patel|NAVRANGPURA POP|NAVRANGPURA DP 1", v.customerName.getText() + "|" + v.userID.getText()
                + "|" + v.pop_text.getText() + "|" + v.dp_text.getText());

        v.showHistory.performClick();
        TicketHistoryActivity h = StandIn.next(TicketHistoryActivity.class);
        // The history screen is reached through the next started activity and must list two
        // entries for this ticket.
        assertEquals(2, h.dataList.getAdapter().getItemCount());
    }

    @Test
    public void anUnknownTicketIsNotFound() throws Exception {
        // The empty search is checked only through its toast, and the returned screen is
        // discarded.
        search("");
        assertEquals("Please enter ticket No.", ShadowToast.getTextOfLatestToast());
        ViewTicket v = search("700999");
        StandIn.until(() -> dialogText().contains("Ticket not found."));
        // GONE rather than INVISIBLE: after the failed search the result panel takes no space at
        // all.
        assertEquals(View.GONE, v.resultLayout.getVisibility());
    }
}
