/*
 * Checks the estimated-material screen reached from IO5007's update screen. setUp signs in, taps
 * the estimated card and asserts the started intent asks for technology type 3 at step SO. The
 * tests add one listed row by quantity and one other material by name, then read the list returned
 * in the result intent, or the toast that refuses an empty quantity.
 */
package com.garrinor.edgeplus;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrinor.edgeplus.model.MaterialModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EstimatedTest extends AppTest {
    EstimatedActivity estimated;
    /**
     * Estimated list of the screen, from which add builds row views.
     */
    ListView rows;

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        UpdateIOActivity update = AssignedIOTest.update(AssignedIOTest.open(), "IO5007");
        update.findViewById(R.id.estimatedCardView).performClick();
        // StandIn.next yields the screen the card click started, checked through its intent.
        estimated = StandIn.next(EstimatedActivity.class);
        Intent asked = estimated.getIntent();
        assertEquals("3 SO", asked.getStringExtra("technology_type") + " " + asked.getStringExtra("io_step"));
        rows = estimated.findViewById(R.id.estimatedListview);
    }

    /** The estimated list's row, with the quantity typed in and its add card pressed. */
    void add(int row, String qty) {
        // Row view built with no recycled view; the quantity is typed into it before its add card
        // is clicked.
        View v = rows.getAdapter().getView(row, null, rows);
        ((EditText) v.findViewById(R.id.enterQtyEdtText)).setText(qty);
        v.findViewById(R.id.addMaterialCard).performClick();
    }

    @Test
    public void estimatedAndOtherMaterialGoBackToTheIO() throws Exception {
        // Three estimated rows are listed. The first one takes quantity 1 and is confirmed.
        assertEquals(3, rows.getAdapter().getCount());
        add(0, "1");
        AssignedIOTest.confirm();
        estimated.addMainImage.performClick();
        POPMasterTest.pick(estimated.mainMaterialAutoCmpltText, "PATCH CORD 3M");
        // The text is set again after the pick, so the field holds the exact name when the add
        // card is pressed.
        estimated.mainMaterialAutoCmpltText.setText("PATCH CORD 3M");
        estimated.mainEnterQtyEdtText.setText("2");
        estimated.mainAddMaterialCard.performClick();
        AssignedIOTest.confirm();
        // Count 2: one estimated row plus one other material.
        assertEquals("2", ViewIOTest.text(estimated, R.id.estiCountText));
        estimated.doneMaterialCard.performClick();
        // The result keeps the order of adding: the estimated row's item with quantity 1, then the
        // named material with 2.
        ArrayList<MaterialModel> back = (ArrayList<MaterialModel>) shadowOf(estimated).getResultIntent().getSerializableExtra("estimated_data");
        assertEquals("2000000101 1, 2000000104 2", back.get(0).getITEM_CODE() + " " + back.get(0).getQUANTIT() + ", "
                + back.get(1).getITEM_CODE() + " " + back.get(1).getQUANTIT());
    }

    @Test
    public void noQuantityIsRefused() {
        add(1, "");
        assertEquals("Please Enter Quantity.", ShadowToast.getTextOfLatestToast());
    }
}
