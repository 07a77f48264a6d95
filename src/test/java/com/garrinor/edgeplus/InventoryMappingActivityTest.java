/*
 * Robolectric tests for the camera variant of the inventory mapping screen, which maps cart items
 * and two photos to a DP. setUp clears the static cart, opens the screen and chooses DP, a POP and
 * a sub-POP; fillCart then picks DP 2, enters the home-pass count and adds an ONT and 150 of drop
 * cable. takePhoto answers the capture request by serving a JPEG at the URI the screen asked the
 * camera to write. addItem and submitWhileThePhotoPageFails are static so the gallery tests reuse
 * them. The tests cover a successful submit, a failing photo page, a reopened screen starting
 * empty, and the check that photos are required.
 */
package com.garrinor.edgeplus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Backend;

import static com.garrinor.edgeplus.DPMasterTest.select;
import static com.garrinor.edgeplus.POPMasterTest.answer;
import static com.garrinor.edgeplus.POPMasterTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InventoryMappingActivityTest extends AppTest {
    InventoryMappingActivity inv;

    @Before
    public void setUp() throws Exception {
        // The cart is a static list shared by every instance of the screen, so a leftover cart
        // from an earlier test would change the counts asserted here.
        InventoryMappingActivity.material_list.clear();
        inv = POPMasterTest.open(InventoryMappingActivity.class, "Inventory Mapping");
        // Waits for both the filled-in latitude and the item-type adapter, which arrive
        // asynchronously after the screen opens.
        StandIn.until(() -> inv.latitude.length() > 0 && inv.itemTypeSpn.getAdapter() != null);
        select(inv.inv_material_spinner, "DP");
        pick(inv.inv_pop_spn, "NAVRANGPURA POP");
        pick(inv.inv_subpop_spn, "NAVRANGPURA SUB POP 1");
    }

    /** Picks an item through its type, make and model, and adds it to the cart from its dialog. */
    static void addItem(Activity screen, android.widget.Spinner type, android.widget.Spinner make, android.widget.Spinner model,
                        android.widget.Spinner item, String... values) throws Exception {
        // values[0] to values[3] are type, make, model and item, chosen in that order; values[4]
        // to values[6] fill the dialog's quantity, serial and MAC fields.
        select(type, values[0]);
        select(make, values[1]);
        select(model, values[2]);
        // The dialog showing before the item is chosen is remembered so the wait below can tell
        // the item's new dialog from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        select(item, values[3]);
        // The dialog opens asynchronously after the item selection, so the test waits until a
        // different dialog is showing.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText qty = dialog.findViewById(R.id.inventory_qua_edt);
        // A disabled quantity field is left alone; the ONT passes an empty quantity and its
        // mapping row still ends up with QTY 1.
        if (qty.isEnabled()) {
            qty.setText(values[4]);
        }
        ((EditText) dialog.findViewById(R.id.inventory_sl_no)).setText(values[5]);
        ((EditText) dialog.findViewById(R.id.inventory_macID)).setText(values[6]);
        // The dialog's button puts the item into the cart, raising the cart count checked by
        // callers.
        dialog.findViewById(R.id.btn).performClick();
    }

    /** Takes photo 1 or 2 with the camera: the host hands the picture back at the address it was asked for. */
    void takePhoto(android.view.View card) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0 of the chooser dialog is the camera, as the capture-action assertion confirms.
        choose.getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(inv).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The JPEG is registered at the URI in EXTRA_OUTPUT, where the screen expects the camera
        // to have written it; the result intent itself carries no data.
        shadowOf(inv.getContentResolver()).registerInputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(inv).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Idling the main looper lets the screen finish handling the returned picture before the
        // next step reads its views.
        ShadowLooper.idleMainLooper();
    }

    void fillCart() throws Exception {
        // Choosing DP 2 makes the material id 2, which names the photos and keys the rows checked
        // later.
        pick(inv.inv_DP_spn, "NAVRANGPURA DP 2");
        // The home-pass count 30 is what the DP row's READY_HOME column is expected to hold.
        inv.homePass.setText("30");
        addItem(inv, inv.itemTypeSpn, inv.makeAutoComplt, inv.modelAutoComplt, inv.itemAutoComplt,
                "ONT", "HUAWEI", "HG8546M", "HUAWEI HG8546M ONT", "", "HWTC0001", "48:57:02:00:00:01");
        addItem(inv, inv.itemTypeSpn, inv.makeAutoComplt, inv.modelAutoComplt, inv.itemAutoComplt,
                "CABLE", "STERLITE", "DROP 2F", "DROP CABLE 2F (MTR)", "150", "", "");
        assertEquals("2", inv.cartCountText.getText().toString());
    }

    @Test
    public void cartAndPhotosAreMappedToTheDp() throws Exception {
        fillCart();
        takePhoto(inv.take_photo_one);
        takePhoto(inv.take_photo_two);
        // Photo names follow DP_<DP id>_<photo number>.jpg, so photo 2 of DP 2 gives DP_2_2.jpg.
        assertEquals("File Name : DP_2_2.jpg", inv.imageText2.getText().toString());
        inv.mapping_submit_btn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Material added successfully!!", answer());

        // each cart item is sent on its own, in parallel: the rows come in any order
        assertEquals("[502|1|HWTC0001, 504|150|]", backend.where("material_mappings", "MATERIAL_TYPE", "DP", "MATERIAL_ID", "2").stream()
                .map(r -> r.get("ITEM_ID") + "|" + r.get("QTY") + "|" + r.get("SERIAL_NUMBER")).sorted().collect(Collectors.toList()).toString());
        Map<String, String> dp = backend.first("dps", "DP_ID", "2");
        assertEquals("DP_2_1.jpg|DP_2_2.jpg|30|23.0225", dp.get("IMAGE1") + "|" + dp.get("IMAGE2") + "|" + dp.get("READY_HOME")
                + "|" + dp.get("LATITUDE"));
        // A non-empty DATA column shows the photo bytes reached the server, not just its name.
        assertTrue(backend.first("material_images", "NAME", "DP_2_1.jpg").get("DATA").length() > 0);
        // A successful submit empties the static cart.
        assertEquals(0, InventoryMappingActivity.material_list.size());
    }

    /** Submits and confirms while the photo page fails on the server's side, as when it cannot store the pictures. */
    static void submitWhileThePhotoPageFails(Backend backend, android.view.View submit) throws Exception {
        // put hands back the handler it replaced, kept here so the normal photo page can be
        // restored.
        Backend.Json photos = backend.json.put("material_img.aspx", req -> {
            // Any request to the photo page now fails on the server's side.
            throw new IOException("disk full");
        });
        try {
            submit.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Settling lets the submit's background calls finish so the error dialog is showing
            // before callers check it.
            StandIn.settle();
        } finally {
            // Restored in finally so the backend serves the normal photo page again even if the
            // click or settle throws.
            backend.json.put("material_img.aspx", photos);
        }
    }

    @Test
    public void aFailedPhotoUploadMapsNothing() throws Exception {
        fillCart();
        takePhoto(inv.take_photo_one);
        takePhoto(inv.take_photo_two);
        submitWhileThePhotoPageFails(backend, inv.mapping_submit_btn);
        assertEquals("Opssss!!! | Something went wrong.Please try again. | Ok", LoginActivityTest.dialogText());
        // No mapping row of any material type exists for id 2, so nothing was sent before or after
        // the failed upload.
        assertEquals(0, backend.where("material_mappings", "MATERIAL_ID", "2").size());
        // Both items from fillCart are still in the cart, ready for another try.
        assertEquals(2, InventoryMappingActivity.material_list.size());
    }

    @Test
    public void aScreenOpenedAgainForAnotherDpStartsWithAnEmptyCart() throws Exception {
        fillCart();
        // The first screen is finished with two items in its cart before a new one is opened for
        // DP 1.
        inv.finish();
        inv = StandIn.open(InventoryMappingActivity.class, "Inventory Mapping");
        StandIn.until(() -> inv.itemTypeSpn.getAdapter() != null);
        select(inv.inv_material_spinner, "DP");
        pick(inv.inv_pop_spn, "NAVRANGPURA POP");
        pick(inv.inv_subpop_spn, "NAVRANGPURA SUB POP 1");
        pick(inv.inv_DP_spn, "NAVRANGPURA DP 1");
        inv.mapping_submit_btn.performClick();
        // The toast asks for an item type, meaning the new screen found no items in its cart even
        // though the earlier screen had two.
        assertEquals("Please Select Item Type.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photosAreRequired() throws Exception {
        fillCart();
        inv.mapping_submit_btn.performClick();
        // The photo check comes before anything is sent, as the empty mapping table then confirms.
        assertEquals("Please take photo 1.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.where("material_mappings", "MATERIAL_ID", "2").size());
    }
}
