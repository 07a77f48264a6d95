package com.garrinor.edgeplus;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garrinor.edgeplus.model.MaterialModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EstimatedTest {
    EstimatedActivity estimated;
    ListView rows;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.signIn();
        AssignedIOActivity list = AssignedIOTest.open();
        AssignedIOTest.row(list, "IO5007").findViewById(R.id.updateIO).performClick();
        AssignedIOTest.confirm();
        UpdateIOActivity update = Robolectric.buildActivity(UpdateIOActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Spinner technology = update.findViewById(R.id.technologytypeSpn);
        StandIn.until(() -> technology.getAdapter() != null);
        update.findViewById(R.id.estimatedCardView).performClick();
        Intent next = shadowOf(update).getNextStartedActivity();
        assertEquals("3 SO", next.getStringExtra("technology_type") + " " + next.getStringExtra("io_step"));
        estimated = Robolectric.buildActivity(EstimatedActivity.class, next).setup().get();
        rows = estimated.findViewById(R.id.estimatedListview);
        StandIn.until(() -> rows.getAdapter() != null && estimated.mainMaterialAutoCmpltText.getAdapter() != null);
    }

    /** The estimated list's row, with the quantity typed in and its add card pressed. */
    void add(int row, String qty) {
        View v = rows.getAdapter().getView(row, null, rows);
        ((EditText) v.findViewById(R.id.enterQtyEdtText)).setText(qty);
        v.findViewById(R.id.addMaterialCard).performClick();
    }

    @Test
    public void estimatedAndOtherMaterialGoBackToTheIO() throws Exception {
        assertEquals(3, rows.getAdapter().getCount());
        add(0, "1");
        AssignedIOTest.confirm();
        estimated.addMainImage.performClick();
        POPMasterTest.pick(estimated.mainMaterialAutoCmpltText, "PATCH CORD 3M");
        estimated.mainMaterialAutoCmpltText.setText("PATCH CORD 3M");
        estimated.mainEnterQtyEdtText.setText("2");
        estimated.mainAddMaterialCard.performClick();
        AssignedIOTest.confirm();
        assertEquals("2", ViewIOTest.text(estimated, R.id.estiCountText));
        estimated.doneMaterialCard.performClick();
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
