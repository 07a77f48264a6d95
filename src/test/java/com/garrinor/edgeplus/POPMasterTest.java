/*
 * Tests the POP master screen, signed in as the demo user with a GPS fix: adding a POP, switching
 * to update and editing it, refusing a bad IP, and asking for location when it is off. Other tests
 * share its static helpers. open signs in and locates before opening a screen, and pick chooses an
 * autocomplete entry as a tap would. answer waits for a message dialog, returns its text and
 * presses the positive button. The autocomplete boxes fill from loads, so each pick waits until
 * its entry is present.
 */
package com.garrinor.edgeplus;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class POPMasterTest extends AppTest {
    /**
     * Opened in setUp once its latitude is filled and the state list is loaded.
     */
    POPMaster pop;

    /** Signed in as DEMO at a GPS fix, a menu screen opened. */
    static <T extends Activity> T open(Class<T> screen, String title) throws Exception {
        StandIn.signIn();
        // Location is set before the screen opens, so the screen reads a fix when it starts; the
        // add test expects 23.0225,72.5714.
        StandIn.located();
        return StandIn.open(screen, title);
    }

    /** Opens a field's list through its frame and taps the entry shown as text. */
    static void pick(AutoCompleteTextView field, String text) throws Exception {
        // The wait comes first because the box's list arrives from a load.
        StandIn.until(() -> indexOf(field.getAdapter(), text) >= 0);
        ListAdapter adapter = field.getAdapter();
        int at = indexOf(adapter, text);
        ((android.view.View) field.getParent()).performClick();
        // The listener is given a new ListView over the same adapter in place of the dropdown; the
        // position is also passed as the id.
        ListView list = new ListView(field.getContext());
        list.setAdapter(adapter);
        field.getOnItemClickListener().onItemClick(list, null, at, at);
        field.dismissDropDown();
        ShadowLooper.idleMainLooper();
    }

    static int indexOf(ListAdapter adapter, String text) {
        int at = -1;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Map items are matched on their name entry and other items on toString. A later match
            // overwrites an earlier one, so the last equal entry wins. The result is -1 when
            // nothing matches or the adapter is null.
            at = text.equals(item instanceof Map ? ((Map<?, ?>) item).get("name") : item.toString()) ? i : at;
        }
        return at;
    }

    /** The message of the latest message dialog, once it shows; its OK (or YES) pressed. */
    static String answer() throws Exception {
        // Progress dialogs are skipped, so a loading dialog shown before the answer is not taken
        // for it.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // button1 is the positive button, OK or YES.
        dialog.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    @Before
    public void setUp() throws Exception {
        pop = open(POPMaster.class, "POP Master");
        // Both the location and the state list must be in before fill picks the state.
        StandIn.until(() -> pop.latitude.length() > 0 && pop.state.getAdapter() != null);
    }

    void fill(String name, String ip) throws Exception {
        pop.popName.setText(name);
        pop.address.setText("3 ASHRAM ROAD");
        pop.ipAddress.setText(ip);
        pick(pop.state, "GUJARAT");
        pick(pop.branch, "AHMEDABAD");
        pick(pop.techBranch, "AHMEDABAD WEST");
        pick(pop.unit, "SATELLITE");
        pick(pop.district, "AHMEDABAD");
        pick(pop.city, "AHMEDABAD");
    }

    @Test
    public void addedPopIsListedForEditAndEdited() throws Exception {
        assertEquals("23.0225,72.5714", pop.latitude.getText() + "," + pop.longitude.getText());
        fill("SATELLITE POP", "10.20.3.1");
        pop.findViewById(R.id.saveBtn).performClick();
        assertEquals("POP Added Successfully.", answer());
        Map<String, String> row = backend.first("pops", "POPNAME", "SATELLITE POP");
        // The new POP gets id 3, the unit, district and city ids of the picked names, the screen's
        // latitude, and status A.
        assertEquals("3|1002|SATELLITE|503|7004|23.0225|A", String.join("|", row.get("POPID"), row.get("UNIT_ID"),
                row.get("UNIT_NAME"), row.get("DISTRICT_ID"), row.get("CITY_ID"), row.get("LATITUDE"), row.get("STATUS")));

        pop.addEditGroup.check(R.id.update);
        // GetPOP tells a list from a POP to edit by POP_ID when its answer arrives: the lists the
        // save and the switch asked for must be in before a pick.
        DPMasterTest.settle();
        pick(pop.pops, "SATELLITE POP");
        // Picking a POP fills its city, unit and district from loads, so the test waits for all
        // three.
        StandIn.until(() -> pop.city.length() > 0 && pop.unit.length() > 0 && pop.district.length() > 0);
        DPMasterTest.settle();
        assertEquals("GUJARAT/AHMEDABAD WEST/SATELLITE/AHMEDABAD", pop.state.getText() + "/" + pop.techBranch.getText()
                + "/" + pop.unit.getText() + "/" + pop.district.getText());
        pop.address.setText("5 ASHRAM ROAD");
        // The inactive choice is stored as status I.
        pop.statusGroup.check(R.id.inAvtive);
        pop.findViewById(R.id.saveBtn).performClick();
        // Update asks for confirmation first: this answer presses YES, and the next one reads the
        // result.
        assertEquals("Do you want to update this POP?", answer());
        assertEquals("POP Updated Successfully.", answer());
        assertEquals("5 ASHRAM ROAD|I", row.get("POP_ADDRESS") + "|" + row.get("STATUS"));
    }

    @Test
    public void badIpAddressIsRefused() throws Exception {
        fill("SATELLITE POP", "10.20.300.1");
        pop.findViewById(R.id.saveBtn).performClick();
        // An octet above 255 is refused with a toast, and no row is written.
        assertEquals("Plese enter valid IP Address", ShadowToast.getTextOfLatestToast());
        assertNull(backend.first("pops", "POPNAME", "SATELLITE POP"));
    }

    @Test
    public void locationTurnedOffIsAskedFor() throws Exception {
        LocationManager lm = (LocationManager) pop.getSystemService(Context.LOCATION_SERVICE);
        // With location off, asking to change latitude and longitude leads to a resolution request
        // with request code 69.
        shadowOf(lm).setLocationEnabled(false);
        pop.addEditGroup.check(R.id.update);
        pop.findViewById(R.id.editView).performClick();
        assertEquals("Do you want to change latitude & longitude?", answer());
        StandIn.until(() -> shadowOf(pop).getLastIntentSenderRequest() != null);
        assertEquals(69, shadowOf(pop).getLastIntentSenderRequest().requestCode);
        // Calling onActivityResult with RESULT_CANCELED stands for the user declining; the screen
        // then says location is required and leaves latitude empty.
        pop.onActivityResult(69, Activity.RESULT_CANCELED, null);
        assertEquals("Location is required!!", answer());
        assertEquals("", pop.latitude.getText().toString());
    }
}
