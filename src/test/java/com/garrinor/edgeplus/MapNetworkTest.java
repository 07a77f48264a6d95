/*
 * Shows bottom sheets over a bare themed activity, passes each the arguments bundle it reads, and
 * checks what the sheets save and display. The map helper builds a MapNetworkFragment from a run
 * of generated points, and show attaches any sheet to the host and drains the main looper so its
 * dialog exists. The network test fills the form, saves, waits for the confirmation dialog and
 * checks the stored row. It then confirms and expects the host's listener to have been called.
 */
package com.garrinor.edgeplus;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrinor.edgeplus.fragment.ViewEstimatedMaterialFragment;
import com.garrinor.edgeplus.model.MyLatLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sheets that no screen opens, shown by a host with the arguments their code reads. */
@RunWith(RobolectricTestRunner.class)
public class MapNetworkTest extends AppTest {
    Host host;

    /**
     * Host activity for the sheets; implementing the mapped listener lets the save test see
     * whether the sheet called back to its activity.
     */
    public static class Host extends AppCompatActivity implements MapNetworkFragment.OnMappedListener {
        boolean mapped;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so the AppCompat views and the sheets built
            // on this activity inflate against the app theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onMapped() {
            // drawnNetworkIsSaved reads this after the confirmation's positive button is pressed.
            mapped = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Sign-in comes before the host is built, so the sheets find a signed-in user; the saved
        // row's CREATED_BY reads DEMO.
        StandIn.signIn();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    MapNetworkFragment map(int points) {
        ArrayList<MyLatLong> locations = new ArrayList<>();
        for (int i = 0; i < points; i++) {
            // Each point steps one degree from 23,72. With five points the last is (27, 76), which
            // is why the saved LATITUDE5 reads 27.0.
            locations.add(new MyLatLong(23 + i, 72 + i));
        }
        Bundle args = new Bundle();
        args.putSerializable("locations", locations);
        return show(new MapNetworkFragment(), args);
    }

    <T extends BottomSheetDialogFragment> T show(T sheet, Bundle args) {
        // Arguments go in before show because the sheet reads them when it is created. Idling the
        // main looper then runs the fragment transaction, so getDialog returns the shown dialog.
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "sheet");
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    @Test
    public void drawnNetworkIsSaved() throws Exception {
        MapNetworkFragment sheet = map(5);
        ((EditText) sheet.getDialog().findViewById(R.id.etBlocks)).setText("3");
        ((EditText) sheet.getDialog().findViewById(R.id.etHouses)).setText("120");
        sheet.getDialog().findViewById(R.id.save).performClick();
        // The save finishes asynchronously, so the test waits until an AlertDialog is the latest
        // dialog and is showing before it reads the backend.
        StandIn.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Map<String, String> row = backend.table("network_mappings").get(0);
        assertEquals("Feasible 3 120 27.0 DEMO", row.get("FEASIBILITY_TYPE") + " " + row.get("NO_OF_BLOCKS") + " "
                + row.get("NO_OF_HOUSES") + " " + row.get("LATITUDE5") + " " + row.get("CREATED_BY"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet reports a confirmed save through onMapped, so the flag shows that the host was
        // notified.
        assertTrue(host.mapped);
    }

    @Test
    public void noBlocksIsRefused() {
        // A save with the blocks box left empty is refused with a toast naming the missing field.
        map(5).getDialog().findViewById(R.id.save).performClick();
        assertEquals("Enter No. of Blocks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void estimatedMaterialSheetListsItsRows() {
        List<HashMap<String, String>> data = new ArrayList<>();
        data.add(new HashMap<>(Map.of("ITEM_NAME", "ONT GPON ROUTER", "QUANTITY", "1", "ITEM_CODE", "2000000101")));
        data.add(new HashMap<>(Map.of("ITEM_NAME", "DROP FIBER CABLE 2F", "QUANTITY", "80", "ITEM_CODE", "2000000102")));
        Bundle args = new Bundle();
        args.putString("MATERIAL_FOR", "CABLER");
        // The list is cast to ArrayList because putSerializable needs a Serializable, and List
        // itself is not one.
        args.putSerializable("DATA", (ArrayList<HashMap<String, String>>) data);
        ViewEstimatedMaterialFragment sheet = show(new ViewEstimatedMaterialFragment(), args);
        assertEquals("Material For : CABLER", ((TextView) sheet.getDialog().findViewById(R.id.materialForText)).getText().toString());
        ListView rows = sheet.getDialog().findViewById(R.id.bottomListview);
        // Row 1 is the second map, so its quantity view holds 80.
        TextView qty = rows.getAdapter().getView(1, null, rows).findViewById(R.id.materialQty);
        assertEquals("80", qty.getText().toString());
    }
}
