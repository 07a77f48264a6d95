/*
 * Robolectric tests of the ViewIO search screen. Before each test, setUp signs in through StandIn
 * and opens a fresh ViewIO. Each test then fills the three search boxes and presses search through
 * search(). Results appear later, so the tests wait with StandIn.until before asserting on the
 * views. The tests cover three cases: an IO number with its history screen, a mobile number that
 * matches several IOs and opens a picker, and blank or unknown input.
 */
package com.garrinor.edgeplus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrinor.edgeplus.fragment.MultiIOFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewIOTest extends AppTest {
    /**
     * The screen under test, replaced by setUp before every test so no state carries over between
     * tests.
     */
    ViewIO view;


    /**
     * The cast fails with a ClassCastException if the id names a view that is not a TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of every dialog now showing. */
    static String dialogs() {
        // Only dialogs still showing add their text, each followed by a newline, so the result is
        // "" when none is open.
        StringBuilder sb = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            sb.append(d.isShowing() ? LaunchRun.texts(d.getWindow().getDecorView()) + "\n" : "");
        }
        return sb.toString();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        view = StandIn.open(ViewIO.class, "View IO");
    }

    /**
     * All three boxes are always set, blanks included, so text from an earlier search in the same
     * test cannot leak into this one.
     */
    void search(String io, String caf, String mobile) {
        ((EditText) view.findViewById(R.id.searchIO)).setText(io);
        ((EditText) view.findViewById(R.id.searchCAF)).setText(caf);
        ((EditText) view.findViewById(R.id.searchMobile)).setText(mobile);
        view.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void ioNumberShowsTheIOAndItsHistory() throws Exception {
        search("IO5001", "", "");
        StandIn.until(() -> view.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        assertEquals("IO# IO5001", text(view, R.id.ioNumber));
        assertEquals("ROHAN PATEL", text(view, R.id.custName));
        // The CAF box was searched with "", so this checks that the result filled the search box
        // with the IO's CAF.
        assertEquals("CAF7001", text(view, R.id.searchCAF));
        assertEquals("IO PENDING @ SPLICER (Ravi Shah)", text(view, R.id.step));
        assertTrue(view.findViewById(R.id.splicerView).isSelected());

        view.findViewById(R.id.ioHistory).performClick();
        // The history screen gets the IO number without its "IO" prefix: "IO5001" becomes "5001".
        IOHistoryActivity history = StandIn.next(IOHistoryActivity.class);
        assertEquals("5001", history.getIntent().getStringExtra("id"));
        RecyclerView list = history.findViewById(R.id.dataList);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aMobileOfSeveralIOsOffersThemToPick() throws Exception {
        search("", "", "9898000002");
        StandIn.until(() -> view.getSupportFragmentManager().getFragments().size() > 0);
        MultiIOFragment pick = (MultiIOFragment) view.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = pick.getDialog().findViewById(R.id.accList);
        // The list needs measuring and laying out by hand so that it creates its row views;
        // without this, getChildAt(1) would have no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping the second row selects IO5003 and loads it into the main screen.
        list.getChildAt(1).findViewById(R.id.mainLay).performClick();
        assertEquals("IO# IO5003", text(view, R.id.ioNumber));
        assertEquals("Closed", text(view, R.id.status));
    }

    @Test
    public void emptyOrUnknownSearchShowsNoIO() throws Exception {
        // A lone space counts as no input and gives the toast instead of a search.
        search(" ", "", "");
        assertEquals("Please enter at least one field.", ShadowToast.getTextOfLatestToast());
        search("IO9999", "", "");
        StandIn.until(() -> LoginActivityTest.dialogText().contains("IO not found"));
        // An unknown IO leaves the result area hidden.
        assertEquals(View.GONE, view.findViewById(R.id.resultLayout).getVisibility());
    }
}
